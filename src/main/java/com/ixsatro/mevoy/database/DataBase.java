/*
 * Defines the SQLite schema for the app's local store: one table of driver and vehicle data, and
 * four tables of trip events (fare calculation, accept or cancel, finish, interrupt). It creates
 * and upgrades that schema through SQLiteOpenHelper. The public table and column constants are the
 * names Dbquerys uses in every query, so a renamed column must still match the CREATE string and
 * every projection and ContentValues key that uses it. Every column except UID is VARCHAR or TEXT,
 * so numbers and booleans are stored as strings. SQLite gives VARCHAR(n) text affinity and does
 * not enforce n, so the lengths shown limit nothing.
 */
package com.ixsatro.mevoy.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DataBase extends SQLiteOpenHelper{

    private static final String TAG_DATABASE = "DataBase";
    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade with the old value on devices that
     * already hold the database. onCreate runs only when no database file exists yet, so a table
     * added to onCreate also needs a branch in onUpgrade, or upgraded installs will never get it.
     */
    private static final int DATABASE_VERSION = 2;
    /**
     * File name given to SQLiteOpenHelper, so the file sits under this name in the app's databases
     * directory.
     */
    private static final String DATABASE_NAME = "mevoy";

    //tables
    public static final String placa_taxi = "placa_taxi";
    /**
     * Table names for the four trip-event tables; the driver table name is the lower-case constant
     * above.
     */
    public static final String CALCULAR_CARRERA = "calcular_carrera";
    public static final String ACEPTAR_CANCELAR = "aceptar_cancelar";
    public static final String FINALIZAR = "finalizar";
    public static final String INTERRUMPIR = "interrumpir_carrera";

    //columns
    public static final String name_conductor = "name_conductor";
    public static final String lastname_conductor = "lastname_conductor";
    public static final String rh = "rh";
    public static final String eps = "eps";
    public static final String arl = "arl";
    public static final String placa = "placa";
    public static final String num_orden = "num_orden";
    public static final String num_nit = "num_nit";
    public static final String num_tarjeta_control = "num_tarjeta_control";
    public static final String rating = "rating";
    public static final String razon_social = "razon_social";
    /**
     * Stored as text; Dbquerys fills it with the result of a date conversion, or leaves it NULL
     * when that conversion throws.
     */
    public static final String fecha = "fecha";
    public static final String photo = "photo";


    /**
     * Column name shared by all five tables as the INTEGER PRIMARY KEY AUTOINCREMENT, so ids start
     * at 1 and are not reused after rows are deleted.
     */
    public static final String UID = "UID";
    public static final String id_carrera = "id_carrera";
    public static final String token_movilidad = "token";

    /**
     * Several of these names, such as fechaHora, posicionOrigen and posicionDestino, appear in
     * more than one table, so one constant serves all of them.
     */
    public static final String distanciaCalculada = "distanciaCalculada";
    public static final String factorCalidad = "factorCalidad";
    public static final String fechaHora = "fechaHora";
    public static final String idCarreraPrevia = "idCarreraPrevia";
    public static final String numeroTC = "numeroTC";
    public static final String posicionDestino = "posicionDestino";
    public static final String posicionOrigen = "posicionOrigen";
    public static final String recAeropuerto = "recAeropuerto";
    public static final String recNocturno = "recNocturno";
    public static final String recPuerta = "recPuerta";
    public static final String recorrido = "recorrido";
    public static final String solPlataforma = "solPlataforma";
    public static final String tiempoCalculado = "tiempoCalculado";
    public static final String valorCalculado = "valorCalculado";

    public static final String acepta = "acepta";

    public static final String calificacion = "calificacion";
    public static final String tiempoViaje = "tiempoViaje";
    public static final String numeroPasajeros = "numeroPasajeros";

    public static final String distanciaViaje = "distanciaViaje";
    public static final String valorPagado = "valorPagado";
    public static final String motivoInterrupcion = "motivoInterrupcion";


    /**
     * Driver and vehicle table. Dbquerys reads every row but keeps only the values of the last
     * one, so the table is meant to hold a single driver.
     */
    private static final String PLACA_TAXI = "CREATE TABLE IF NOT EXISTS "+placa_taxi+" (" +
            UID+" INTEGER PRIMARY KEY AUTOINCREMENT, " +
            " "+ name_conductor + " VARCHAR(15), " +
            " "+ lastname_conductor + " VARCHAR(20), " +
            " "+ rh + " VARCHAR(10)," +
            " "+ eps + " VARCHAR(10)," +
            " "+ arl + " VARCHAR(10)," +
            " "+ placa + " VARCHAR(20)," +
            " "+ num_orden + " VARCHAR(40)," +
            " "+ num_nit + " VARCHAR(20)," +
            " "+ num_tarjeta_control + " VARCHAR(25)," +
            " "+ rating + " VARCHAR(15)," +
            " "+ razon_social + " VARCHAR(15)," +
            " "+ fecha + " VARCHAR(15)," +
            " "+ photo + " VARCHAR(15)" +
            " );" ;

    /**
     * recorrido is TEXT because Dbquerys stores a JSON array's text there and parses it back with
     * new JSONArray. placa reuses the column name from the driver table.
     */
    private static final String CALCULAR_CARRERA_D = "CREATE TABLE IF NOT EXISTS "+CALCULAR_CARRERA+" (" +
            UID+" INTEGER PRIMARY KEY AUTOINCREMENT, " +
            " "+ id_carrera + " VARCHAR(20), " +
            " "+ distanciaCalculada + " VARCHAR(20), " +
            " "+ factorCalidad + " VARCHAR(10)," +
            " "+ fechaHora + " VARCHAR(15)," +
            " "+ idCarreraPrevia + " VARCHAR(40)," +
            " "+ numeroTC + " VARCHAR(30)," +
            " "+ posicionDestino + " TEXT," +
            " "+ posicionOrigen + " TEXT," +
            " "+ recAeropuerto + " VARCHAR(20)," +
            " "+ recNocturno + " VARCHAR(20)," +
            " "+ recPuerta + " VARCHAR(20)," +
            " "+ recorrido + " TEXT," +
            " "+ solPlataforma + " VARCHAR(15)," +
            " "+ tiempoCalculado + " VARCHAR(15)," +
            " "+ valorCalculado + " VARCHAR(15)," +
            " "+ placa + " VARCHAR(15)" +
            " );" ;

    private static final String ACEPTAR_CANCELAR_D = "CREATE TABLE IF NOT EXISTS "+ACEPTAR_CANCELAR+" (" +
            UID+" INTEGER PRIMARY KEY AUTOINCREMENT, " +
            " "+ id_carrera + " VARCHAR(20), " +
            " "+ acepta + " VARCHAR(20), " +
            " "+ fechaHora + " VARCHAR(15)" +
            " );" ;

    private static final String FINALIZAR_D = "CREATE TABLE IF NOT EXISTS "+FINALIZAR+" (" +
            UID+" INTEGER PRIMARY KEY AUTOINCREMENT, " +
            " "+ id_carrera + " VARCHAR(20), " +
            " "+ posicionDestino + " TEXT," +
            " "+ calificacion + " VARCHAR(10)," +
            " "+ tiempoViaje + " VARCHAR(10)," +
            " "+ numeroPasajeros + " VARCHAR(10)," +
            " "+ posicionOrigen + " TEXT" +
            " );" ;

    /**
     * The extra space before VARCHAR in the valorPagado line does not change the generated SQL
     * type.
     */
    private static final String INTERRUMPIR_D = "CREATE TABLE IF NOT EXISTS "+INTERRUMPIR+" (" +
            UID+" INTEGER PRIMARY KEY AUTOINCREMENT, " +
            " "+ id_carrera + " VARCHAR(20), " +
            " "+ posicionDestino + " TEXT," +
            " "+ calificacion + " VARCHAR(10)," +
            " "+ distanciaViaje + " TEXT," +
            " "+ motivoInterrupcion + " TEXT," +
            " "+ valorPagado + "  VARCHAR(20)," +
            " "+ tiempoViaje + " VARCHAR(10)," +
            " "+ numeroPasajeros + " VARCHAR(10)," +
            " "+ posicionOrigen + " TEXT" +
            " );" ;


    /**
     * A null cursor factory selects the default cursor. The file is opened or created only on the
     * first getWritableDatabase or getReadableDatabase call, not here.
     */
    public DataBase(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Statements run in order, and an exception stops the remaining ones: if the second
        // statement fails, the last three tables are not created and the failure is only printed.
        // Each uses IF NOT EXISTS, so running it against a database that already has the table
        // leaves that table and its rows untouched.
        try{
            db.execSQL(PLACA_TAXI);
            db.execSQL(CALCULAR_CARRERA_D);
            db.execSQL(ACEPTAR_CANCELAR_D);
            db.execSQL(FINALIZAR_D);
            db.execSQL(INTERRUMPIR_D);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Going from version 1 adds only the four trip tables, and placa_taxi keeps its rows. For
        // a new version, add another `if (oldVersion < n)` block so devices several versions
        // behind get every step in order.
        if (oldVersion < 2) {
            db.execSQL(CALCULAR_CARRERA_D);
            db.execSQL(ACEPTAR_CANCELAR_D);
            db.execSQL(FINALIZAR_D);
            db.execSQL(INTERRUMPIR_D);
        }
    }
}
