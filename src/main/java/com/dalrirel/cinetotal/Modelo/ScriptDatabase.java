/*
 * Holds the SQL text and column names shared with FeedDatabase. The two CREATE TABLE statements
 * are assembled from the type and name constants here, and FeedDatabase runs them in onCreate and
 * uses the same names in its queries and ContentValues. Renaming a column constant changes both
 * the schema and every query, but an existing database keeps its old columns until onUpgrade
 * rebuilds it.
 */
package com.dalrirel.cinetotal.Modelo;

public class ScriptDatabase {

    private static final String TAG = "ScriptDatabase";

    public static final String STRING_TYPE = "TEXT";
    public static final String INT_TYPE = "INTEGER";
    public static final String BLOB_TYPE = "BLOB";
    /**
     * SQLite has no DOUBLE storage class; under its type-affinity rules a declared type containing
     * DOUB gets REAL affinity, so fecha_compra is stored as floating point.
     */
    public static final String DOUBLE_TYPE = "DOUBLE";

    public static final String ENTRADA_TABLE_NAME = "entrada";
    public static final String CADUCIDAD_TABLE_NAME = "caducidad";

    /**
     * Column order here fixes the positions read through FeedDatabase's COLUMN_ indexes, from _id
     * at 0 to cartel at 20; new columns belong at the end unless those indexes move too.
     * AUTOINCREMENT makes SQLite assign _id and never reuse a deleted row's value.
     */
    public static final String CREAR_ENTRADA =
            "CREATE TABLE " + ScriptDatabase.ENTRADA_TABLE_NAME + "("
                    + ScriptDatabase.ColumnEntradas.ID + " " + ScriptDatabase.INT_TYPE + " primary key autoincrement,"
                    + ScriptDatabase.ColumnEntradas.ID_FILM + " " + ScriptDatabase.INT_TYPE + ","
                    + ScriptDatabase.ColumnEntradas.TITULO + " " + ScriptDatabase.STRING_TYPE + ","
                    + ScriptDatabase.ColumnEntradas.SNAPSHOT + " " + ScriptDatabase.STRING_TYPE + ","
                    + ScriptDatabase.ColumnEntradas.URL_VIDEO + " " + ScriptDatabase.STRING_TYPE + ","
                    + ScriptDatabase.ColumnEntradas.YEAR + " " + ScriptDatabase.STRING_TYPE + ","
                    + ScriptDatabase.ColumnEntradas.DIRECTOR + " " + ScriptDatabase.STRING_TYPE + ","
                    + ScriptDatabase.ColumnEntradas.SCRIPT + " " + ScriptDatabase.STRING_TYPE + ","
                    + ScriptDatabase.ColumnEntradas.MUSIC + " " + ScriptDatabase.STRING_TYPE + ","
                    + ScriptDatabase.ColumnEntradas.PHOTOGRAPHY + " " + ScriptDatabase.STRING_TYPE + ","
                    + ScriptDatabase.ColumnEntradas.CAST + " " + ScriptDatabase.STRING_TYPE + ","
                    + ScriptDatabase.ColumnEntradas.PRODUCER + " " + ScriptDatabase.STRING_TYPE + ","
                    + ScriptDatabase.ColumnEntradas.SYNOPSIS + " " + ScriptDatabase.STRING_TYPE + ","
                    + ScriptDatabase.ColumnEntradas.FILM_LANGUAGE + " " + ScriptDatabase.STRING_TYPE + ","
                    + ScriptDatabase.ColumnEntradas.GENEROS + " " + ScriptDatabase.STRING_TYPE + ","
                    + ScriptDatabase.ColumnEntradas.ORDEN + " " + ScriptDatabase.INT_TYPE + ","
                    + ScriptDatabase.ColumnEntradas.STATUS + " " + ScriptDatabase.INT_TYPE + ","
                    + ScriptDatabase.ColumnEntradas.CREDITS + " " + ScriptDatabase.INT_TYPE + ","
                    + ScriptDatabase.ColumnEntradas.DURATION + " " + ScriptDatabase.STRING_TYPE + ","
                    + ScriptDatabase.ColumnEntradas.COUNTRY + " " + ScriptDatabase.STRING_TYPE + ","
                    + ScriptDatabase.ColumnEntradas.CARTEL + " " + ScriptDatabase.BLOB_TYPE + ")";


    /**
     * No unique or foreign key constraint ties this id_film to entrada; the link is by value only,
     * so one film can have several rows.
     */
    public static final String CREAR_CADUCIDAD =
            "CREATE TABLE " + ScriptDatabase.CADUCIDAD_TABLE_NAME + "("
                    + ScriptDatabase.ColumnasCaducidad.ID + " " + ScriptDatabase.INT_TYPE + " primary key autoincrement,"
                    + ScriptDatabase.ColumnasCaducidad.ID_FILM + " " + ScriptDatabase.INT_TYPE + ","
                    + ScriptDatabase.ColumnasCaducidad.FECHA_COMPRA + " " + ScriptDatabase.DOUBLE_TYPE + ","
                    + ScriptDatabase.ColumnasCaducidad.ACTIVO + " " + ScriptDatabase.INT_TYPE + ")";


    //Columnas de la tabla entrada
    public static class ColumnEntradas {
        /**
         * The local key, distinct from id_film, which holds the item id from the remote list.
         */
        public static final String ID = "_id";
        public static final String ID_FILM = "id_film";
        public static final String TITULO = "titulo";
        public static final String SNAPSHOT = "snapshot";
        public static final String URL_VIDEO = "url_video";
        public static final String YEAR = "year";
        public static final String DIRECTOR = "director";
        public static final String SCRIPT = "script";
        public static final String MUSIC = "music";
        public static final String PHOTOGRAPHY = "photography";
        public static final String CAST = "cast";
        public static final String PRODUCER = "producer";
        public static final String SYNOPSIS = "synopsis";
        public static final String FILM_LANGUAGE = "film_language";
        /**
         * All of an entry's genres are held in one text value, so queries match a genre with LIKE
         * '%…%' rather than equality.
         */
        public static final String GENEROS = "generos";
        /**
         * Rows with orden -1 or lower are left out of every query that filters on orden > -1.
         */
        public static final String ORDEN = "orden";
        public static final String STATUS = "status";
        public static final String CREDITS = "credits";
        public static final String DURATION = "duration";
        public static final String COUNTRY = "country";
        public static final String CARTEL = "cartel";

    }

    //Columnas de la tabla caducidad
    public static class ColumnasCaducidad {
        /**
         * actualizarCaducidad matches rows on this key, while obtenerCaducidadEntrada matches on
         * id_film.
         */
        public static final String ID = "_id";
        public static final String ID_FILM = "id_film";
        public static final String FECHA_COMPRA = "fecha_compra";
        public static final String ACTIVO = "activo";

    }
}
