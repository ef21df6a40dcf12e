/*
 * Moves trip and driver records between JSONObject or Conductor values and the tables declared in
 * DataBase. Each insert method maps input keys to columns and turns booleans and numbers into
 * their string form. Each Show method reads the whole table and parses those strings back, so a
 * column's insert conversion and its Show parse must change together. The cycle the methods
 * support is: insert a record, read the stored rows with a Show method, then remove a handled row
 * by passing its UID to the matching Delete method. All methods reach the database through one
 * SQLiteOpenHelper; the insert methods close it afterwards, and the next getWritableDatabase call
 * opens it again.
 */
package com.ixsatro.mevoy.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.ixsatro.mevoy.models.Conductor;
import com.ixsatro.mevoy.utils.Fechas_Convert;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reads and writes the tables defined in DataBase. Trip rows go in as JSONObjects and come back as
 * JSONArrays with the same keys, and each row gains its "UID".
 */
public class Dbquerys {

    private Context context;
    /**
     * Single helper per Dbquerys instance; it caches the open database, so repeated getDatabase
     * calls share one connection until an insert method closes it.
     */
    private DataBase dataBase;

    public Dbquerys(Context context){
        this.context    = context;
        dataBase        = new DataBase(context);
    }

    /**
     * Every query path goes through here, even the reads, so the first call can trigger
     * DataBase.onCreate or onUpgrade.
     */
    private SQLiteDatabase getDatabase(){
        return  dataBase.getWritableDatabase();
    }

    /**
     * A null where clause removes every row of the driver table. Call this before InsertData to
     * replace the stored driver, since InsertData only appends.
     */
    public void DeleteConductor(){
        SQLiteDatabase db = getDatabase();
        db.delete(DataBase.placa_taxi, null,null);
    }

    /**
     * Returns the new row id (1 or more), -1 when SQLite rejects the insert, or 0 when a key is
     * missing or has the wrong JSON type. Callers can therefore treat any value below 1 as not
     * stored.
     */
    public long InsertCalcularCarrera(JSONObject DATA_calcular_carrera){
        SQLiteDatabase db = getDatabase();

        try {
            ContentValues values = new ContentValues();

            // getString on a number or array returns its JSON text, so a recorrido array is stored
            // as its text, for example "[[4.6,-74.1]]", which ShowCalcularCarrera parses back into
            // an array.
            values.put(DataBase.distanciaCalculada,DATA_calcular_carrera.getString("distanciaCalculada"));
            // getBoolean accepts true/false values or the strings "true"/"false", and
            // String.valueOf writes "true" or "false"; the Show method reverses this with
            // Boolean.parseBoolean.
            values.put(DataBase.factorCalidad,String.valueOf(DATA_calcular_carrera.getBoolean("factorCalidad")));
            values.put(DataBase.fechaHora,DATA_calcular_carrera.getString("fechaHora"));
            // The JSON key is idCarrera but the column is id_carrera; the Show methods map it back
            // to idCarrera.
            values.put(DataBase.id_carrera,DATA_calcular_carrera.getString("idCarrera"));
            values.put(DataBase.idCarreraPrevia,DATA_calcular_carrera.getString("idCarreraPrevia"));
            values.put(DataBase.numeroTC,DATA_calcular_carrera.getString("numeroTC"));
            values.put(DataBase.placa,DATA_calcular_carrera.getString("placa"));
            values.put(DataBase.posicionDestino,DATA_calcular_carrera.getString("posicionDestino"));
            values.put(DataBase.posicionOrigen,DATA_calcular_carrera.getString("posicionOrigen"));
            values.put(DataBase.recAeropuerto,String.valueOf(DATA_calcular_carrera.getBoolean("recAeropuerto")));
            values.put(DataBase.recNocturno,String.valueOf(DATA_calcular_carrera.getBoolean("recNocturno")));
            values.put(DataBase.recPuerta,String.valueOf(DATA_calcular_carrera.getBoolean("recPuerta")));
            values.put(DataBase.recorrido,DATA_calcular_carrera.getString("recorrido"));
            values.put(DataBase.solPlataforma,String.valueOf(DATA_calcular_carrera.getBoolean("solPlataforma")));
            // A double is written with its decimal part, so 12 becomes "12.0"; Double.parseDouble
            // in ShowCalcularCarrera reads that back as 12.0.
            values.put(DataBase.tiempoCalculado,String.valueOf(DATA_calcular_carrera.getDouble("tiempoCalculado")));
            values.put(DataBase.valorCalculado,String.valueOf(DATA_calcular_carrera.getDouble("valorCalculado")));

            Log.e("json_carrera",DATA_calcular_carrera.toString());

            long res = db.insert(DataBase.CALCULAR_CARRERA,null,values);
            db.close();

            return res;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Returns every stored calculation as a JSONArray with the input keys plus UID. It returns
     * null, never an empty array, both when the table is empty and when any row fails to parse, so
     * callers must null-check.
     */
    public JSONArray ShowCalcularCarrera(){
        Cursor cursor = null;
        try{
            JSONArray json_carrera = new JSONArray();
            JSONObject object_carrera;

            SQLiteDatabase db = getDatabase();
            // Getters below read by position, so this projection order and the indexes 0 to 16
            // must stay aligned; UID is last at index 16.
            cursor = db.query(DataBase.CALCULAR_CARRERA,
                    new String[]{
                            DataBase.distanciaCalculada,
                            DataBase.factorCalidad,
                            DataBase.fechaHora,
                            DataBase.id_carrera,
                            DataBase.idCarreraPrevia,
                            DataBase.numeroTC,
                            DataBase.placa,
                            DataBase.posicionDestino,
                            DataBase.posicionOrigen,
                            DataBase.recAeropuerto,
                            DataBase.recNocturno,
                            DataBase.recPuerta,
                            DataBase.recorrido,
                            DataBase.solPlataforma,
                            DataBase.tiempoCalculado,
                            DataBase.valorCalculado,
                            DataBase.UID
                    },
                    null,null,null,null,null);

            if (cursor.moveToFirst()){
                do {
                    object_carrera = new JSONObject();

                    object_carrera.put("distanciaCalculada" , cursor.getString(0));
                    object_carrera.put("factorCalidad" , Boolean.parseBoolean(cursor.getString(1)));
                    object_carrera.put("fechaHora" , cursor.getString(2));
                    object_carrera.put("idCarrera" , cursor.getString(3));
                    object_carrera.put("idCarreraPrevia" , cursor.getString(4));
                    object_carrera.put("numeroTC" , cursor.getString(5));
                    object_carrera.put("placa" , cursor.getString(6));
                    object_carrera.put("posicionDestino" , cursor.getString(7));
                    object_carrera.put("posicionOrigen" , cursor.getString(8));
                    object_carrera.put("recAeropuerto" , Boolean.parseBoolean(cursor.getString(9)));
                    object_carrera.put("recNocturno" , Boolean.parseBoolean(cursor.getString(10)));
                    object_carrera.put("recPuerta" , Boolean.parseBoolean(cursor.getString(11)));
                    // Throws JSONException if the stored text is not a JSON array; the catch then
                    // discards the whole result and the method returns null.
                    object_carrera.put("recorrido" , new JSONArray(cursor.getString(12)));
                    object_carrera.put("solPlataforma" , Boolean.parseBoolean(cursor.getString(13)));
                    object_carrera.put("tiempoCalculado" , Double.parseDouble(cursor.getString(14)));
                    object_carrera.put("valorCalculado" , Double.parseDouble(cursor.getString(15)));
                    object_carrera.put("UID" , cursor.getInt(16));

                    json_carrera.put(object_carrera);
                }while (cursor.moveToNext());

                return json_carrera;
            }
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            // The cursor is closed on every path, including the early return inside the try.
            if (cursor != null) cursor.close();
        }
        return null;
    }

    /**
     * Same contract as ShowCalcularCarrera: the UIDs it returns are what DeleteAceptar expects,
     * and it returns null for an empty table or a parse failure.
     */
    public JSONArray Show_Aceptar_Cancelar(){
        Cursor cursor = null;
        try{
            JSONArray json_carrera = new JSONArray();
            JSONObject object_carrera;

            SQLiteDatabase db = getDatabase();
            cursor = db.query(DataBase.ACEPTAR_CANCELAR,
                    new String[]{
                            DataBase.acepta,
                            DataBase.fechaHora,
                            DataBase.id_carrera,
                            DataBase.UID
                    },
                    null,null,null,null,null);

            if (cursor.moveToFirst()){
                do {
                    object_carrera = new JSONObject();

                    // Boolean.parseBoolean is true only for "true" in any case; NULL or any other
                    // text becomes false.
                    object_carrera.put("acepta" , Boolean.parseBoolean(cursor.getString(0)));
                    object_carrera.put("fechaHora" , cursor.getString(1));
                    object_carrera.put("idCarrera" , cursor.getString(2));
                    object_carrera.put("UID" , cursor.getInt(3));

                    json_carrera.put(object_carrera);
                }while (cursor.moveToNext());

                return json_carrera;
            }
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            if (cursor != null) cursor.close();
        }
        return null;
    }

    /**
     * Deletes the row whose UID matches; an id that matches nothing deletes nothing and raises no
     * error. The id is bound as a string argument and matched against the integer column.
     */
    public void DeleteAceptar(int id){
        SQLiteDatabase db = getDatabase();
        db.delete(DataBase.ACEPTAR_CANCELAR, "UID = ? ", new String[]{String.valueOf(id)});
    }

    public void DeleteCarrera(int id){
        SQLiteDatabase db = getDatabase();
        db.delete(DataBase.CALCULAR_CARRERA, "UID = ? ", new String[]{String.valueOf(id)});
    }

    public void DeleteFinalizar(int id){
        SQLiteDatabase db = getDatabase();
        db.delete(DataBase.FINALIZAR, "UID = ? ", new String[]{String.valueOf(id)});
    }

    public void DeleteInterrumpir(int id){
        SQLiteDatabase db = getDatabase();
        db.delete(DataBase.INTERRUMPIR, "UID = ? ", new String[]{String.valueOf(id)});
    }

    /**
     * Same return convention as InsertCalcularCarrera: row id, -1 from SQLite, or 0 when the JSON
     * is missing a key.
     */
    public long Insert_AceptarCancelar(JSONObject DATA_acepta_cancela){
        SQLiteDatabase db = getDatabase();

        try {
            ContentValues values = new ContentValues();
            values.put(DataBase.acepta,String.valueOf(DATA_acepta_cancela.getBoolean("acepta")));
            values.put(DataBase.fechaHora,DATA_acepta_cancela.getString("fechaHora"));
            values.put(DataBase.id_carrera,DATA_acepta_cancela.getString("idCarrera"));

            long res = db.insert(DataBase.ACEPTAR_CANCELAR,null,values);
            db.close();

            return res;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    public long Insert_Finalizar(JSONObject DATA_finalizar){
        SQLiteDatabase db = getDatabase();

        try {
            ContentValues values = new ContentValues();
            // calificacion and tiempoViaje are stored as double strings such as "4.0", and
            // numeroPasajeros as an integer string such as "3". ShowFinalizar parses each back
            // with the same type.
            values.put(DataBase.calificacion,String.valueOf(DATA_finalizar.getDouble("calificacion")));
            values.put(DataBase.id_carrera,DATA_finalizar.getString("idCarrera"));
            values.put(DataBase.posicionDestino,DATA_finalizar.getString("posicionDestino"));
            values.put(DataBase.posicionOrigen,DATA_finalizar.getString("posicionOrigen"));
            values.put(DataBase.tiempoViaje,String.valueOf(DATA_finalizar.getDouble("tiempoViaje")));
            values.put(DataBase.numeroPasajeros,String.valueOf(DATA_finalizar.getInt("numeroPasajeros")));

            long res = db.insert(DataBase.FINALIZAR,null,values);
            db.close();

            return res;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Returns null for an empty table or when any row fails to parse, for example a numeric column
     * holding NULL or non-numeric text, since parseDouble and parseInt throw on those.
     */
    public JSONArray ShowFinalizar(){
        Cursor cursor = null;
        try{
            JSONArray json_carrera = new JSONArray();
            JSONObject object_carrera;

            SQLiteDatabase db = getDatabase();
            cursor = db.query(DataBase.FINALIZAR,
                    new String[]{
                            DataBase.calificacion,
                            DataBase.id_carrera,
                            DataBase.posicionDestino,
                            DataBase.posicionOrigen,
                            DataBase.tiempoViaje,
                            DataBase.numeroPasajeros,
                            DataBase.UID
                    },
                    null,null,null,null,null);

            if (cursor.moveToFirst()){
                do {
                    object_carrera = new JSONObject();

                    object_carrera.put("calificacion" , Double.parseDouble(cursor.getString(0)));
                    object_carrera.put("idCarrera" , cursor.getString(1));
                    object_carrera.put("posicionDestino" , cursor.getString(2));
                    object_carrera.put("posicionOrigen" , cursor.getString(3));
                    object_carrera.put("tiempoViaje" , Double.parseDouble(cursor.getString(4)));
                    object_carrera.put("numeroPasajeros" , Integer.parseInt(cursor.getString(5)));
                    object_carrera.put("UID" , cursor.getInt(6));

                    json_carrera.put(object_carrera);
                }while (cursor.moveToNext());

                return json_carrera;
            }
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            if (cursor != null) cursor.close();
        }
        return null;
    }

    /**
     * Returns the row id, -1 from SQLite, or 0 when any of the nine keys is missing or has the
     * wrong type.
     */
    public long Insert_Interrumpir(JSONObject DATA_interrumpir){
        SQLiteDatabase db = getDatabase();

        try {
            ContentValues values = new ContentValues();
            values.put(DataBase.calificacion,String.valueOf(DATA_interrumpir.getDouble("calificacion")));
            values.put(DataBase.distanciaViaje,String.valueOf(DATA_interrumpir.getDouble("distanciaViaje")));
            values.put(DataBase.id_carrera,DATA_interrumpir.getString("idCarrera"));
            values.put(DataBase.posicionDestino,DATA_interrumpir.getString("posicionDestino"));
            values.put(DataBase.posicionOrigen,DATA_interrumpir.getString("posicionOrigen"));
            values.put(DataBase.motivoInterrupcion,DATA_interrumpir.getString("motivoInterrupcion"));
            values.put(DataBase.tiempoViaje,String.valueOf(DATA_interrumpir.getDouble("tiempoViaje")));
            values.put(DataBase.numeroPasajeros,String.valueOf(DATA_interrumpir.getInt("numeroPasajeros")));
            // getInt truncates a fractional number, so a valorPagado of 4500.9 is stored as
            // "4500"; ShowInterrumpir reads it back with Integer.parseInt.
            values.put(DataBase.valorPagado,String.valueOf(DATA_interrumpir.getInt("valorPagado")));

            long res = db.insert(DataBase.INTERRUMPIR,null,values);
            db.close();

            return res;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Returns null for an empty table or a row that fails to parse. The ten getters read
     * projection indexes 0 to 9, with UID last.
     */
    public JSONArray ShowInterrumpir(){
        Cursor cursor = null;
        try{
            JSONArray json_carrera = new JSONArray();
            JSONObject object_carrera;

            SQLiteDatabase db = getDatabase();
            cursor = db.query(DataBase.INTERRUMPIR,
                    new String[]{
                            DataBase.calificacion,
                            DataBase.distanciaViaje,
                            DataBase.id_carrera,
                            DataBase.posicionDestino,
                            DataBase.posicionOrigen,
                            DataBase.motivoInterrupcion,
                            DataBase.tiempoViaje,
                            DataBase.numeroPasajeros,
                            DataBase.valorPagado,
                            DataBase.UID
                    },
                    null,null,null,null,null);

            if (cursor.moveToFirst()){
                do {
                    object_carrera = new JSONObject();

                    object_carrera.put("calificacion" , Double.parseDouble(cursor.getString(0)));
                    object_carrera.put("distanciaViaje" , Double.parseDouble(cursor.getString(1)));
                    object_carrera.put("idCarrera" , cursor.getString(2));
                    object_carrera.put("posicionDestino" , cursor.getString(3));
                    object_carrera.put("posicionOrigen" , cursor.getString(4));
                    object_carrera.put("motivoInterrupcion" , cursor.getString(5));
                    object_carrera.put("tiempoViaje" , Double.parseDouble(cursor.getString(6)));
                    object_carrera.put("numeroPasajeros" , Integer.parseInt(cursor.getString(7)));
                    object_carrera.put("valorPagado" , Integer.parseInt(cursor.getString(8)));
                    object_carrera.put("UID" , cursor.getInt(9));

                    json_carrera.put(object_carrera);
                }while (cursor.moveToNext());

                return json_carrera;
            }
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            if (cursor != null) cursor.close();
        }
        return null;
    }


    /**
     * Returns null when no driver is stored. With several rows the loop overwrites the same
     * object, so the last row the cursor returns wins. A NumberFormatException from the tarjeta or
     * rating parse is not caught here and reaches the caller, after the cursor is closed.
     */
    public Conductor ShowConductor(){
        Conductor conductor = null;

        SQLiteDatabase db = getDatabase();
        // The query runs before the try, so a failure here propagates with no cursor to close.
        Cursor cursor = db.query(DataBase.placa_taxi,
                new String[]{
                        DataBase.name_conductor,
                        DataBase.lastname_conductor,
                        DataBase.rh,
                        DataBase.eps,
                        DataBase.arl,
                        DataBase.placa,
                        DataBase.num_orden,
                        DataBase.num_nit,
                        DataBase.num_tarjeta_control,
                        DataBase.rating,
                        DataBase.razon_social,
                        DataBase.fecha,
                        DataBase.photo
                },
                null,null,null,null,null);

        try {
            if (cursor.moveToFirst()){
                // Created only once rows exist, so an empty table leaves conductor null.
                conductor = new Conductor();
                do {
                    conductor.setNombre(cursor.getString(0));
                    conductor.setApellido(cursor.getString(1));
                    conductor.setRh(cursor.getString(2));
                    conductor.setEmpresa_eps(cursor.getString(3));
                    conductor.setEmpresa_arl(cursor.getString(4));
                    conductor.setPlaca(cursor.getString(5));
                    conductor.setNum_orden(cursor.getString(6));
                    conductor.setEmpresa_identificacion(cursor.getString(7));
                    // The tarjeta value is stored as the text of a number, which Long.parseLong
                    // turns back into a long; a NULL column makes parseLong throw.
                    conductor.setNum_tarjeta_control(Long.parseLong(cursor.getString(8)));
                    conductor.setCalificacion(Double.parseDouble(cursor.getString(9)));
                    conductor.setEmpresa_nombre(cursor.getString(10));
                    // Reads the converted date that InsertData wrote, which can be NULL when that
                    // conversion failed.
                    conductor.setFecha_vencimiento_tarjeta_control(cursor.getString(11));
                    conductor.setFoto(cursor.getString(12));
                }while (cursor.moveToNext());
            }
        } finally {
            cursor.close();
        }

        return conductor;
    }


    /**
     * Appends a row without removing earlier ones and returns the new row id, or -1 when SQLite
     * rejects it. Numeric fields are written with String.valueOf, so ShowConductor can parse them
     * back.
     */
    public long InsertData(Conductor conductor){
        SQLiteDatabase db = getDatabase();

        ContentValues values = new ContentValues();
        values.put(DataBase.name_conductor,conductor.getNombre());
        values.put(DataBase.lastname_conductor,conductor.getApellido());
        values.put(DataBase.rh,conductor.getRh());
        values.put(DataBase.eps,conductor.getEmpresa_eps());
        values.put(DataBase.arl,conductor.getEmpresa_arl());
        values.put(DataBase.placa,conductor.getPlaca());
        values.put(DataBase.num_orden,String.valueOf(conductor.getNum_orden()));
        values.put(DataBase.num_nit,conductor.getEmpresa_identificacion());
        values.put(DataBase.num_tarjeta_control,String.valueOf(conductor.getNum_tarjeta_control()));
        values.put(DataBase.rating,String.valueOf(conductor.getCalificacion()));
        values.put(DataBase.razon_social,conductor.getEmpresa_nombre());
        values.put(DataBase.photo,conductor.getFoto());
        // If the date conversion throws, the fecha column is simply not set and the row is still
        // inserted with a NULL date.
        try{
            values.put(DataBase.fecha, Fechas_Convert.get_fecha_convert_placa(conductor.getFecha_vencimiento_tarjeta_control()));
        }catch (Exception e){
            e.printStackTrace();
        }
        long res = db.insert(DataBase.placa_taxi,null,values);
        db.close();

        return res;
    }

}
