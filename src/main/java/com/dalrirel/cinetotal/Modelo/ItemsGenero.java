/*
 * Holds one genre option: a title, an int image value for the active state and one for the normal
 * state, and an active flag, which is the only field that can change after construction.
 */
package com.dalrirel.cinetotal.Modelo;

public class ItemsGenero {

    private String titulo;
    private int imagenActivo;
    private int imagenNormal;
    private boolean activo;


    public ItemsGenero(String titulo, int imagenActivo, int imagenNormal, boolean activo) {
        this.titulo = titulo;
        this.imagenActivo = imagenActivo;
        this.imagenNormal = imagenNormal;
        this.activo = activo;
    }

    public String getTitulo() {
        return titulo;
    }

    public int getImagenActivo() {
        return imagenActivo;
    }

    public int getImagenNormal() {
        return imagenNormal;
    }

    public boolean isActivo() {
        return activo;
    }

    public void setActivo(boolean activo) {
        this.activo = activo;
    }
}
