/*
 * Keeps a local SQLite copy of film entries fetched from the web, plus a caducidad table keyed by
 * film id, behind one shared helper returned by getInstance. The constructor first tries to open
 * the file at Config.getDbPath. If that fails, it calls createDataBase, which lets
 * SQLiteOpenHelper run onCreate with the scripts in ScriptDatabase. Query methods build SQL
 * against the entrada table and return open cursors, while insert and update methods write
 * ContentValues through getWritableDatabase. sincronizarEntradas combines them: it updates stored
 * rows whose key fields differ from a remote list and inserts the remote items that had no row.
 */
package com.dalrirel.cinetotal.Modelo;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDiskIOException;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.dalrirel.cinetotal.Core.Config;
import com.dalrirel.cinetotal.RssParse.Item;

import java.util.HashMap;
import java.util.List;

/**
 * Gestión de la base de datos local utilizada para almacenar los datos obtenidos de la web.
 */
public final class FeedDatabase extends SQLiteOpenHelper {

    /**
     * File name and schema version passed to SQLiteOpenHelper; raising DATABASE_VERSION above the
     * stored version makes the helper call onUpgrade, which drops and recreates both tables.
     */
    public static final String DATABASE_NAME = "Feed.sqlite";
    public static final int DATABASE_VERSION = 1;
    private static final String TAG = "FeedDatabase";
    /**
     * Created lazily by getInstance and then shared by every caller for the life of the process.
     */
    private static FeedDatabase singleton;
    /**
     * Context used to resolve Config.getDbPath in openDataBase and checkDataBase; getInstance
     * overwrites it on each call, so it holds the most recent caller's context rather than the
     * application context the helper was built with.
     */
    public static Context mContext;
    /**
     * Read-write connection opened by the constructor when the file already opens; it stays null
     * when that open fails.
     */
    public static SQLiteDatabase checkDB;

    //Indices de columnas BD ENTRADAS
    private static final int COLUMN_ID = 0;
    /**
     * Positions follow the column order in CREAR_ENTRADA: id_film is the second column declared,
     * so 1, and cartel, the last of 21 columns, is 20.
     */
    private static final int COLUMN_ID_FILM = 1;
    private static final int COLUMN_TITULO = 2;
    private static final int COLUMN_SNAPSHOT = 3;
    private static final int COLUMN_URL_VIDEO = 4;
    private static final int COLUMN_YEAR = 5;
    private static final int COLUMN_DIRECTOR = 6;
    private static final int COLUMN_SCRIPT = 7;
    private static final int COLUMN_MUSIC = 8;
    private static final int COLUMN_PHOTOGRAPHY = 9;
    private static final int COLUMN_CAST = 10;
    private static final int COLUMN_PRODUCTOR = 11;
    private static final int COLUMN_SYNOPSIS = 12;
    private static final int COLUMN_FILM_LANGUAGE = 13;
    private static final int COLUMN_GENRE = 14;
    private static final int COLUMN_ORDER = 15;
    private static final int COLUMN_STATUS = 16;
    private static final int COLUMN_CREDITS = 17;
    private static final int COLUMN_DURATION = 18;
    private static final int COLUMN_COUNTRY = 19;
    private static final int COLUMN_CARTEL = 20;

    /**
     * Private so that instances come only from getInstance; the version passed here is compared
     * with the stored one when a connection is first requested from the helper.
     */
    private FeedDatabase(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        mContext = context;
        checkDB = null;
        // A successful read-write open is the existence test: if the file is missing or cannot be
        // opened, openDatabase throws SQLiteException and checkDB stays null.
        try {
            checkDB = SQLiteDatabase.openDatabase(Config.getDbPath(context), null, SQLiteDatabase.OPEN_READWRITE);
        } catch (SQLiteException ex) {
            Log.i(TAG, "Error al abrir base de datos en checkBD => NO existe, se creará.");
            if(checkDB != null){
                checkDB.close();
            }
        }
        // A non-null checkDB means the file opened, so only its version is logged; otherwise
        // createDataBase has the helper build the schema.
        if (checkDB != null){
            try{
                Log.i(TAG,"Versión BD: " + checkDB.getVersion());
            }
            catch (SQLiteDiskIOException ex){
                // An I/O error while reading the version is printed and construction still
                // completes.
                ex.printStackTrace();
            }
        }else{
            createDataBase();
        }
    }

    /**
     * Synchronized so that two threads calling at once cannot both see a null singleton and build
     * two helpers; later calls return the same instance whatever context they pass.
     */
    public static synchronized FeedDatabase getInstance(Context context) {
        if (singleton == null) {
            singleton = new FeedDatabase(context.getApplicationContext());
        }
        // Runs on every call, not just the first, so openDataBase and checkDataBase resolve the
        // path with the latest caller's context.
        mContext = context;
        return singleton;
    }

    // Se llama cuando la base de datos se crea por primera vez
    @Override
    public void onCreate(SQLiteDatabase db) {
        // Also reused by onUpgrade after both tables are dropped, so a change to the scripts
        // applies to new installs and upgrades alike.
        db.execSQL(ScriptDatabase.CREAR_ENTRADA);
        db.execSQL(ScriptDatabase.CREAR_CADUCIDAD);
    }

    /**
     * Opens a separate read-write connection, independent of the helper's own; the caller owns it
     * and must close it. A missing file surfaces as SQLiteException, which is a subclass of the
     * declared SQLException.
     */
    public SQLiteDatabase openDataBase() throws SQLException {
        return SQLiteDatabase.openDatabase(Config.getDbPath(mContext), null, SQLiteDatabase.OPEN_READWRITE);
    }

    /**
     * If a read-only open at the configured path succeeds, nothing is done; otherwise
     * getReadableDatabase makes SQLiteOpenHelper create its database and run onCreate.
     */
    public void createDataBase() {
        if (checkDataBase()) {
            Log.i(TAG, "BD creada");
        } else {
            this.getReadableDatabase();
        }
    }

    /**
     * Probes with a read-only open and closes the connection at once, so the result is true
     * exactly when the file could be opened; this local checkDB shadows the static field, which is
     * left untouched.
     */
    private boolean checkDataBase() {
        SQLiteDatabase checkDB = null;
        try {
            checkDB = SQLiteDatabase.openDatabase(Config.getDbPath(mContext), null, SQLiteDatabase.OPEN_READONLY);
        } catch (SQLiteException e) {
            Log.i("A2U", "Error al abrir base de datos en checkBD => NO existe, se creará.");
        }
        if (checkDB != null) {
            checkDB.close();
        }
        return checkDB != null;
    }

    // Se llama cuando hay que actualizar la Base de datos, si la versión definida es superior a la existente.
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // For an upgrade such as version 1 to 2, both tables are dropped and rebuilt, so all
        // cached entries and caducidad rows are lost until the next sync refills entrada.
        if (newVersion > oldVersion) {
            db.execSQL("DROP TABLE IF EXISTS " + ScriptDatabase.ENTRADA_TABLE_NAME);
            db.execSQL("DROP TABLE IF EXISTS " + ScriptDatabase.CADUCIDAD_TABLE_NAME);
            // Crea la base de datos de nuevo
            onCreate(db);
        }
    }

    /**
     * Returns only rows with status 1 and orden of 0 or more, sorted ascending by orden, and
     * excludes any whose generos text contains 'Porno'; setting orden to -1 hides an entry. The
     * caller must close the cursor.
     */
    public Cursor obtenerEntradas() {//obtener las entradas activas ordenadas
        return this.getWritableDatabase().rawQuery("select * from " + ScriptDatabase.ENTRADA_TABLE_NAME
                + " where " + ScriptDatabase.ColumnEntradas.GENEROS + " not like '%Porno%' and "
                + ScriptDatabase.ColumnEntradas.STATUS + " = 1 and "
                + ScriptDatabase.ColumnEntradas.ORDEN + " > -1 order by " + ScriptDatabase.ColumnEntradas.ORDEN, null);
    }

    /**
     * Unfiltered read in table order; sincronizarEntradas relies on it including hidden and
     * inactive rows, so that they are matched instead of inserted a second time.
     */
    public Cursor obtenerAllEntradas() {//obtener todas las entradas de la BD
        return this.getWritableDatabase().rawQuery("select * from " + ScriptDatabase.ENTRADA_TABLE_NAME, null);
    }

    /**
     * Selects active rows whose generos text contains 'Trailer' as a substring; SQLite's LIKE
     * ignores ASCII case, and no ORDER BY is given, so row order is not guaranteed.
     */
    public Cursor obtenerEntradasTrailer() {//obtener todas las entradas de tipo trailer de la BD
        return this.getWritableDatabase().rawQuery("select * from " + ScriptDatabase.ENTRADA_TABLE_NAME
                + " where " + ScriptDatabase.ColumnEntradas.GENEROS + " not like '%Porno%' and "
                + ScriptDatabase.ColumnEntradas.GENEROS + " like '%Trailer%'"
                + " and " + ScriptDatabase.ColumnEntradas.STATUS + " = 1", null);
    }

    /**
     * Same as obtenerEntradasTrailer but matching 'Resumen semanal'; an entry tagged with both
     * labels appears in both lists.
     */
    public Cursor obtenerEntradasResumen() {//obtener todas las entradas de tipo resumen semanal de la BD
        return this.getWritableDatabase().rawQuery("select * from " + ScriptDatabase.ENTRADA_TABLE_NAME
                + " where " + ScriptDatabase.ColumnEntradas.GENEROS + " not like '%Porno%' and "
                + ScriptDatabase.ColumnEntradas.GENEROS + " like '%Resumen semanal%'"
                + " and " + ScriptDatabase.ColumnEntradas.STATUS + " = 1", null);
    }


    /**
     * genero must not be null, since equals is called on it. The value is bound as '%genero%', so
     * 'Drama' matches a generos text of 'Comedia, Drama'. 'Thriller' and 'Acción' widen the match
     * with fixed extra patterns, and those OR groups are parenthesised so they stay inside the
     * surrounding AND conditions.
     */
    public Cursor obtenerEntradasFiltradasPorGenero(String genero) {//realizo un filtro de acuerdo al genero

        String sqlQuery = "";

        if (genero.equals("Thriller")) {
            sqlQuery = "(" + ScriptDatabase.ColumnEntradas.GENEROS + " like ?"
                    + " or " + ScriptDatabase.ColumnEntradas.GENEROS + " like '%Intriga%')";

        } else if (genero.equals("Acción")) {
            sqlQuery = "(" + ScriptDatabase.ColumnEntradas.GENEROS + " like ?"
                    + " or " + ScriptDatabase.ColumnEntradas.GENEROS + " like '%Wertern%'"
                    + " or " + ScriptDatabase.ColumnEntradas.GENEROS + " like '%Guerra%')";

        } else {
            // Every branch keeps exactly one ? placeholder so the one-element argument array
            // always lines up.
            sqlQuery = ScriptDatabase.ColumnEntradas.GENEROS + " like ?";

        }
        // Applies the same visibility rules as obtenerEntradas, plus a non-null titulo.
        return this.getWritableDatabase().rawQuery("select * from " + ScriptDatabase.ENTRADA_TABLE_NAME
                + " where " + ScriptDatabase.ColumnEntradas.GENEROS + " not like '%Porno%' and "
                + sqlQuery + " and " + ScriptDatabase.ColumnEntradas.TITULO
                + " is not null and " + ScriptDatabase.ColumnEntradas.STATUS + " = 1"
                + " and " + ScriptDatabase.ColumnEntradas.ORDEN + " > -1"
                + " order by " + ScriptDatabase.ColumnEntradas.ORDEN, new String[]{"%" + genero + "%"});
    }

    /**
     * Same filter as obtenerEntradasFiltradasPorGenero, capped at the first 12 rows by orden; the
     * two copies must be changed together to return matching results.
     */
    public Cursor obtenerEntradasFiltradasPorGeneroMax12(String genero) {//realizo un filtro de acuerdo al genero

        String sqlQuery = "";

        if (genero.equals("Thriller")) {
            sqlQuery = "(" + ScriptDatabase.ColumnEntradas.GENEROS + " like ?"
                    + " or " + ScriptDatabase.ColumnEntradas.GENEROS + " like '%Intriga%')";

        } else if (genero.equals("Acción")) {
            sqlQuery = "(" + ScriptDatabase.ColumnEntradas.GENEROS + " like ?"
                    + " or " + ScriptDatabase.ColumnEntradas.GENEROS + " like '%Wertern%'"
                    + " or " + ScriptDatabase.ColumnEntradas.GENEROS + " like '%Guerra%')";

        } else {
            sqlQuery = ScriptDatabase.ColumnEntradas.GENEROS + " like ?";

        }
        return this.getWritableDatabase().rawQuery("select * from " + ScriptDatabase.ENTRADA_TABLE_NAME
                + " where " + ScriptDatabase.ColumnEntradas.GENEROS + " not like '%Porno%' and "
                + sqlQuery + " and " + ScriptDatabase.ColumnEntradas.TITULO
                + " is not null and " + ScriptDatabase.ColumnEntradas.STATUS + " = 1"
                + " and " + ScriptDatabase.ColumnEntradas.ORDEN + " > -1"
                + " order by " + ScriptDatabase.ColumnEntradas.ORDEN + " limit 12 ", new String[]{"%" + genero + "%"});
    }

    /**
     * Returns at most 2 other visible entries whose generos contains generoPadre, excluding the
     * film whose id_film equals idEntrada; there are no extra patterns for 'Thriller' or 'Acción'
     * here.
     */
    public Cursor obtenerEntradaPorGenero(String generoPadre, int idEntrada) {

        String sqlQuery = ScriptDatabase.ColumnEntradas.GENEROS + " like ?";

        return this.getWritableDatabase().rawQuery("select * from " + ScriptDatabase.ENTRADA_TABLE_NAME
                + " where " + ScriptDatabase.ColumnEntradas.GENEROS + " not like '%Porno%' and "
                + sqlQuery + " and " + ScriptDatabase.ColumnEntradas.ID_FILM + " <> " + idEntrada + ""
                + " and " + ScriptDatabase.ColumnEntradas.TITULO + " is not null and " + ScriptDatabase.ColumnEntradas.STATUS + " = 1"
                + " and " + ScriptDatabase.ColumnEntradas.ORDEN + " > -1"
                + " order by " + ScriptDatabase.ColumnEntradas.ORDEN + " limit 2 ", new String[]{"%" + generoPadre + "%"});
    }

    /**
     * Looks up by id_film, not the local _id; it returns no row when the entry is inactive, has a
     * null titulo or has 'Porno' in its genres, and several rows if that id_film was stored more
     * than once.
     */
    public Cursor obtenerEntradaPorIdFilm(int idEntrada) {

        return this.getWritableDatabase().rawQuery("select * from " + ScriptDatabase.ENTRADA_TABLE_NAME
                + " where " + ScriptDatabase.ColumnEntradas.GENEROS + " not like '%Porno%' and "
                + ScriptDatabase.ColumnEntradas.ID_FILM + " = " + idEntrada + ""
                + " and " + ScriptDatabase.ColumnEntradas.TITULO + " is not null and " + ScriptDatabase.ColumnEntradas.STATUS + " = 1", null);
    }

    /**
     * The first 12 visible entries by orden regardless of genre, for example orden 0 to 11 when
     * those rows are all active and titled.
     */
    public Cursor obtener12Entradas() {//obtener las primeras 12 entradas activas
        return this.getWritableDatabase().rawQuery("select * from " + ScriptDatabase.ENTRADA_TABLE_NAME
                + " where " + ScriptDatabase.ColumnEntradas.GENEROS + " not like '%Porno%' and "
                + ScriptDatabase.ColumnEntradas.TITULO + " is not null and " + ScriptDatabase.ColumnEntradas.STATUS + " = 1"
                + " and " + ScriptDatabase.ColumnEntradas.ORDEN + " > -1 order by " + ScriptDatabase.ColumnEntradas.ORDEN + " limit 12 ", null);
    }

    /**
     * Returns every caducidad row for the film in no set order; insertarCaducidad never replaces
     * earlier rows, so there may be several.
     */
    public Cursor obtenerCaducidadEntrada(int idEntrada) {
        return this.getWritableDatabase().rawQuery("select * from " + ScriptDatabase.CADUCIDAD_TABLE_NAME + " where " + ScriptDatabase.ColumnasCaducidad.ID_FILM + " = " + idEntrada, null);
    }

    /**
     * Adds a new row whose _id SQLite assigns; nothing prevents a second row with the same
     * id_film, and a null cartel stores NULL in the blob column. The row id returned by insert is
     * not passed back.
     */
    public void insertarEntrada(int id_film, String titulo, String snapshot, String url_video, String year, String director
            , String script, String music, String photography, String cast, String producer, String synopsis
            , String film_language, String generos, int orden, int status, int credits, String duration, String country, byte[] cartel) {

        ContentValues cv = new ContentValues();
        cv.put(ScriptDatabase.ColumnEntradas.ID_FILM, id_film);
        cv.put(ScriptDatabase.ColumnEntradas.TITULO, titulo);
        cv.put(ScriptDatabase.ColumnEntradas.SNAPSHOT, snapshot);
        cv.put(ScriptDatabase.ColumnEntradas.URL_VIDEO, url_video);
        cv.put(ScriptDatabase.ColumnEntradas.YEAR, year);
        cv.put(ScriptDatabase.ColumnEntradas.DIRECTOR, director);
        cv.put(ScriptDatabase.ColumnEntradas.SCRIPT, script);
        cv.put(ScriptDatabase.ColumnEntradas.MUSIC, music);
        cv.put(ScriptDatabase.ColumnEntradas.PHOTOGRAPHY, photography);
        cv.put(ScriptDatabase.ColumnEntradas.CAST, cast);
        cv.put(ScriptDatabase.ColumnEntradas.PRODUCER, producer);
        cv.put(ScriptDatabase.ColumnEntradas.SYNOPSIS, synopsis);
        cv.put(ScriptDatabase.ColumnEntradas.FILM_LANGUAGE, film_language);
        cv.put(ScriptDatabase.ColumnEntradas.GENEROS, generos);
        cv.put(ScriptDatabase.ColumnEntradas.ORDEN, orden);
        cv.put(ScriptDatabase.ColumnEntradas.STATUS, status);
        cv.put(ScriptDatabase.ColumnEntradas.CREDITS, credits);
        cv.put(ScriptDatabase.ColumnEntradas.DURATION, duration);
        cv.put(ScriptDatabase.ColumnEntradas.COUNTRY, country);
        cv.put(ScriptDatabase.ColumnEntradas.CARTEL, cartel);

        this.getWritableDatabase().insert(ScriptDatabase.ENTRADA_TABLE_NAME, null, cv);

    }

    /**
     * Adds a row with fechaCompra in the DOUBLE column and activo as an int flag; repeated calls
     * for one film add more rows.
     */
    public void insertarCaducidad(int id_film, double fechaCompra, int activo) {

        ContentValues cv1 = new ContentValues();
        cv1.put(ScriptDatabase.ColumnasCaducidad.ID_FILM, id_film);
        cv1.put(ScriptDatabase.ColumnasCaducidad.FECHA_COMPRA, fechaCompra);
        cv1.put(ScriptDatabase.ColumnasCaducidad.ACTIVO, activo);
        this.getWritableDatabase().insert(ScriptDatabase.CADUCIDAD_TABLE_NAME, null, cv1);

    }

    /**
     * Rewrites every column of the row whose local _id equals id, including id_film, so a null
     * argument stores NULL, and a null cartel clears the stored one.
     */
    public void actualizarEntrada(int id, int id_film, String titulo, String snapshot, String url_video, String year, String director
            , String script, String music, String photography, String cast, String producer, String synopsis
            , String film_language, String genre, int orden, int status, int credits, String duration, String country, byte[] cartel) {

        ContentValues cv = new ContentValues();
        cv.put(ScriptDatabase.ColumnEntradas.ID_FILM, id_film);
        cv.put(ScriptDatabase.ColumnEntradas.TITULO, titulo);
        cv.put(ScriptDatabase.ColumnEntradas.SNAPSHOT, snapshot);
        cv.put(ScriptDatabase.ColumnEntradas.URL_VIDEO, url_video);
        cv.put(ScriptDatabase.ColumnEntradas.YEAR, year);
        cv.put(ScriptDatabase.ColumnEntradas.DIRECTOR, director);
        cv.put(ScriptDatabase.ColumnEntradas.SCRIPT, script);
        cv.put(ScriptDatabase.ColumnEntradas.MUSIC, music);
        cv.put(ScriptDatabase.ColumnEntradas.PHOTOGRAPHY, photography);
        cv.put(ScriptDatabase.ColumnEntradas.CAST, cast);
        cv.put(ScriptDatabase.ColumnEntradas.PRODUCER, producer);
        cv.put(ScriptDatabase.ColumnEntradas.SYNOPSIS, synopsis);
        cv.put(ScriptDatabase.ColumnEntradas.FILM_LANGUAGE, film_language);
        cv.put(ScriptDatabase.ColumnEntradas.GENEROS, genre);
        cv.put(ScriptDatabase.ColumnEntradas.ORDEN, orden);
        cv.put(ScriptDatabase.ColumnEntradas.STATUS, status);
        cv.put(ScriptDatabase.ColumnEntradas.CREDITS, credits);
        cv.put(ScriptDatabase.ColumnEntradas.DURATION, duration);
        cv.put(ScriptDatabase.ColumnEntradas.COUNTRY, country);
        cv.put(ScriptDatabase.ColumnEntradas.CARTEL, cartel);

        this.getWritableDatabase().update(ScriptDatabase.ENTRADA_TABLE_NAME, cv, ScriptDatabase.ColumnEntradas.ID + "=?", new String[]{String.valueOf(id)});

    }

    /**
     * Matches on id_film rather than _id, so every row with that id_film gets the new cartel while
     * other columns stay as they are.
     */
    public void actualizarCartelEntrada(int id_entrada, byte[] cartel) {
        ContentValues cv = new ContentValues();
        cv.put(ScriptDatabase.ColumnEntradas.CARTEL, cartel);
        this.getWritableDatabase().update(ScriptDatabase.ENTRADA_TABLE_NAME, cv,
                ScriptDatabase.ColumnEntradas.ID_FILM + "=?", new String[]{String.valueOf(id_entrada)});
    }

    /**
     * Overwrites id_film, fecha_compra and activo in the caducidad row whose local _id equals id.
     */
    public void actualizarCaducidad(int id, int id_film, double fecha_compra, int activo) {

        ContentValues cv1 = new ContentValues();
        cv1.put(ScriptDatabase.ColumnasCaducidad.ID_FILM, id_film);
        cv1.put(ScriptDatabase.ColumnasCaducidad.FECHA_COMPRA, fecha_compra);
        cv1.put(ScriptDatabase.ColumnasCaducidad.ACTIVO, activo);
        this.getWritableDatabase().update(ScriptDatabase.CADUCIDAD_TABLE_NAME, cv1, ScriptDatabase.ColumnasCaducidad.ID + "=?", new String[]{String.valueOf(id)});

    }

    /**
     * Merges the remote list into entrada without deleting: rows whose id_film is absent from the
     * list are left untouched.
     */
    public void sincronizarEntradas(List<Item> remoteEntradas){
        // Keys are item ids as strings so each row's id_film can be looked up; if the remote list
        // repeats an id, the later item wins.
        HashMap<String, Item> expEntradaMap = new HashMap<>();
        for (Item i : remoteEntradas){
            expEntradaMap.put(String.valueOf(i.getId()), i);
        }

        Log.i(TAG, "Consultar items actualmente almacenados");
        Cursor cursor = obtenerAllEntradas();

        Log.i(TAG, "Se encontraron " + cursor.getCount() + " entradas, computando...");


        int id;
        int idFilm;
        String titulo;
        String url_video;
        int status;
        int credits;
        int orden;
        String duration;

        // Reads by fixed position, so the COLUMN_ indexes must match the column order in
        // ScriptDatabase.CREAR_ENTRADA. Reordering the create script without updating them
        // compares the wrong columns.
        while (cursor.moveToNext()) {
            id = cursor.getInt(COLUMN_ID);
            idFilm = cursor.getInt(COLUMN_ID_FILM);
            titulo = cursor.getString(COLUMN_TITULO);
            url_video = cursor.getString(COLUMN_URL_VIDEO);
            status = cursor.getInt(COLUMN_STATUS);
            credits = cursor.getInt(COLUMN_CREDITS);
            orden = cursor.getInt(COLUMN_ORDER);
            duration = cursor.getString(COLUMN_DURATION);


            //obtener registro
            Item match = expEntradaMap.get(String.valueOf(idFilm));
            // Removing the key marks the item as already stored, so the final loop does not insert
            // it; a second local row with the same id_film then finds no match and is left as it
            // is.
            if (match != null) {
                //Se remueve el item del mapa
                expEntradaMap.remove(String.valueOf(idFilm));
                // A remote null titulo, url_video or duration counts as unchanged. Only these
                // seven fields are compared, so a remote change in synopsis alone is never
                // written.
                boolean sinCambios = match.getId() == idFilm
                        && (match.getTitle() == null || match.getTitle().equals(titulo))
                        && (match.getUrl_video() == null || match.getUrl_video().equals(url_video))
                        && match.getStatusInt() == status
                        && match.getCredits() == credits
                        && match.getOrden() == orden
                        && (match.getDuration() == null || match.getDuration().equals(duration));
                if(!sinCambios){ //actualiza si cambió alguno de los datos comparados
                    Log.i(TAG, "Actualizada: titulo=" + match.getTitle());
                    // The update rewrites the whole row with cartel null, clearing any stored
                    // cartel; status is written as 1 or 0 from getStatus.
                    actualizarEntrada(id, match.getId(), match.getTitle(), match.getSnapshot(), match.getUrl_video(), match.getYear(), match.getDirector()
                            , match.getScript(), match.getMusic(), match.getPhotography(), match.getCast(), match.getProducer(), match.getSynopsis()
                            , match.getFilm_language(), match.getGenreString(match.getListGenre()),match.getOrden(), match.getStatus()?1:0, match.getCredits(), match.getDuration(), match.getCountry(), null);

                }
            }
        }
        // Closed before the inserts start; by then the map holds only items that matched no row.
        cursor.close();

        // Inserta los registros restantes, que no estaban en la BD
        for (Item i : expEntradaMap.values()) {
            Log.i(TAG, "Insertado: titulo=" + i.getTitle());
            // New rows also get a null cartel. Insertion follows HashMap iteration rather than the
            // remote list order, which affects only the _id values, since the queries sort by
            // orden.
            insertarEntrada(i.getId(), i.getTitle(), i.getSnapshot(), i.getUrl_video(), i.getYear(), i.getDirector()
                    , i.getScript(), i.getMusic(), i.getPhotography(), i.getCast(), i.getProducer(), i.getSynopsis()
                    , i.getFilm_language(), i.getGenreString(i.getListGenre()), i.getOrden(), i.getStatus()?1:0, i.getCredits(), i.getDuration(), i.getCountry(), null);

        }

        Log.i(TAG, "Se actualizaron los registros");
    }

}
