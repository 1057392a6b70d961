/*
 * Plain data holder for one record of four values: _id, id_film, a double-valued fecha_compra and
 * an int activo flag, each with a getter and setter.
 */
package com.dalrirel.cinetotal.RssParse;

public class Caducidad {

	private int _id;
	private int id_film;
	private double fecha_compra;
	private int activo;
	
	public Caducidad() {
		
	}
	
	public Caducidad(int id, int idFilm, double fecha, int activo){
		this._id = id;
		this.id_film = idFilm;
		this.fecha_compra = fecha;
		this.activo = activo;
	}
	
	public int get_id() {
		return _id;
	}
	public void set_id(int _id) {
		this._id = _id;
	}
	
	public int getId_film() {
		return id_film;
	}
	public void setId_film(int id_film) {
		this.id_film = id_film;
	}
	
	public double getFecha_compra() {
		return fecha_compra;
	}
	public void setFecha_compra(double fecha_compra) {
		this.fecha_compra = fecha_compra;
	}
	
	public int getActivo() {
		return activo;
	}
	public void setActivo(int activo) {
		this.activo = activo;
	}
	
	/**
	 * Only exactly 1 counts as true; 0, 2 or any negative value gives false, while getActivo still
	 * returns the raw int.
	 */
	public boolean isActivo() {
		if(activo == 1){
			return true;
		}else{
			return false;
		}
	}
}
