package com.dalrirel.cinetotal.Core;

import android.content.Context;

import com.dalrirel.cinetotal.Modelo.FeedDatabase;

/**
 * Configuración de la base de datos local.
 */
public class Config {

    /**
     * Ruta del fichero de FeedDatabase en la carpeta de bases de datos de la aplicación.
     */
    public static String getDbPath(Context context) {
        // Absolute path inside the app's databases folder; the file does not have to exist yet.
        return context.getDatabasePath(FeedDatabase.DATABASE_NAME).getPath();
    }
}
