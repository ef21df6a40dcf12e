/*
 * Bean of seven String fields: a titulo plus cliser_ values for origen and destino names, destino
 * coordinates, pasajeros and codigo. Every value is kept as text, even the coordinates and the
 * passenger count. Any arithmetic therefore needs a parse first, for example Double.parseDouble on
 * the latitud value. It is not Serializable, and every field stays null until its setter runs.
 */
package com.ixsatro.mevoy.models;

public class Inicio_Servicio {
    private String titulo;
    /**
     * The coordinates are Strings, so a malformed value such as an empty string is stored without
     * error. It fails only where some caller converts it to a number.
     */
    private String cliser_destino_latitud_inicial;
    private String cliser_destino_longitud_inicial;
    private String cliser_origen_nombre;
    /**
     * As text, "3" and "03" stay distinct values even though they mean the same count.
     */
    private String cliser_pasajeros;
    private String cliser_destino_nombre_inicial;
    private String cliser_codigo;

    public String getTitulo() {
        return titulo;
    }

    public void setTitulo(String titulo) {
        this.titulo = titulo;
    }

    public String getCliser_destino_latitud_inicial() {
        return cliser_destino_latitud_inicial;
    }

    public void setCliser_destino_latitud_inicial(String cliser_destino_latitud_inicial) {
        this.cliser_destino_latitud_inicial = cliser_destino_latitud_inicial;
    }

    public String getCliser_destino_longitud_inicial() {
        return cliser_destino_longitud_inicial;
    }

    public void setCliser_destino_longitud_inicial(String cliser_destino_longitud_inicial) {
        this.cliser_destino_longitud_inicial = cliser_destino_longitud_inicial;
    }

    public String getCliser_origen_nombre() {
        return cliser_origen_nombre;
    }

    public void setCliser_origen_nombre(String cliser_origen_nombre) {
        this.cliser_origen_nombre = cliser_origen_nombre;
    }

    public String getCliser_pasajeros() {
        return cliser_pasajeros;
    }

    public void setCliser_pasajeros(String cliser_pasajeros) {
        this.cliser_pasajeros = cliser_pasajeros;
    }

    public String getCliser_destino_nombre_inicial() {
        return cliser_destino_nombre_inicial;
    }

    public void setCliser_destino_nombre_inicial(String cliser_destino_nombre_inicial) {
        this.cliser_destino_nombre_inicial = cliser_destino_nombre_inicial;
    }

    public String getCliser_codigo() {
        return cliser_codigo;
    }

    public void setCliser_codigo(String cliser_codigo) {
        this.cliser_codigo = cliser_codigo;
    }

    /**
     * This delegates to Object.toString, which gives the class name, '@' and a hex hash code. No
     * field values appear, so a logged instance shows none of its content.
     */
    @Override
    public String toString() {
        return super.toString();
    }
}
