/*
 * Application subclass that, when the process starts, applies the default font override and
 * registers the app's SQLite connection under EXTRA_DB_NAME, the name ApplicationActivity uses to
 * open it.
 */
package net.elnelix.phytotech.business.core;

import android.app.Application;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import istat.android.data.access.sqlite.SQLite;
import istat.android.data.access.sqlite.utils.TableUtils;

import net.elnelix.phytotech.data.DBClassAudio;
import net.elnelix.phytotech.data.DBClassCultures;
import net.elnelix.phytotech.data.DBClassLanguages;
import net.elnelix.phytotech.data.DBClassProducts;

public class ApplicationDefault extends Application {

    /**
     * Shared with ApplicationActivity, which looks the connection up by this exact name.
     */
    public static String EXTRA_DB_NAME = "Phyto-DB";

    @Override
    public void onCreate() {
        super.onCreate();
        ApplicationFontsOverride.setDefaultFont(this, "MONOSPACE");
        createDB(this,EXTRA_DB_NAME);
    }

    /**
     * Registers the connection at schema version 1. Its create callback builds the four tables
     * from their classes, and any reflection error is printed rather than rethrown.
     */
    private void createDB(Context context,String DBName){
        SQLite.addConnection(new SQLite.SQLiteConnection(context, DBName, 1) {
            @Override
            // In this moment you have to pass the table class names that you need to create
            public void onCreateDb(SQLiteDatabase sqLiteDatabase) {
                try {
                    TableUtils.create(sqLiteDatabase, DBClassLanguages.class, DBClassCultures.class, DBClassProducts.class,DBClassAudio.class);
                } catch (InstantiationException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onUpgradeDb(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {

            }
        });
    }

}
