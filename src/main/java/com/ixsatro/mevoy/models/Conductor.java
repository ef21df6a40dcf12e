/*
 * Serializable bean of fifteen private fields: identificacion, nombre, apellido, foto and rh, a
 * double calificacion, placa and num_orden, a long num_tarjeta_control with two card date strings,
 * and four empresa_ values. Each getter and setter pair reads or writes its field directly with no
 * validation, so a value goes back out exactly as it came in, null included. There is no explicit
 * constructor, so a new instance holds null in every String, 0.0 in calificacion and 0 in
 * num_tarjeta_control. toString joins all fields into one line.
 */
package com.ixsatro.mevoy.models;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the JVM derives one from the class shape. Adding, removing
 * or retyping a field changes it, and instances serialized before the change then fail to
 * deserialize.
 */
public class Conductor implements Serializable {
    private String identificacion;
    private String nombre;
    private String apellido;
    private String foto;
    private String rh;
    /**
     * calificacion has no range check. Before any set it reads 0.0, which cannot be told apart
     * from a real zero rating.
     */
    private double calificacion;
    private String placa;
    /**
     * num_orden is a String, not a number, so leading zeros and non-digit characters are kept
     * unchanged.
     */
    private String num_orden;
    /**
     * num_tarjeta_control is a primitive long, so an unset card reads 0 and never null. Values
     * beyond int range, for example 3000000000, still fit.
     */
    private long num_tarjeta_control;
    /**
     * Both card dates are plain Strings. Nothing here parses them or checks that expedicion comes
     * before vencimiento, so their format is whatever the setter received.
     */
    private String fecha_expedicion_tarjeta_control;
    private String fecha_vencimiento_tarjeta_control;
    private String empresa_identificacion;
    private String empresa_nombre;
    private String empresa_eps;
    private String empresa_arl;

    public String getIdentificacion() {
        return identificacion;
    }

    public void setIdentificacion(String identificacion) {
        this.identificacion = identificacion;
    }

    public String getNombre() {
        return nombre;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    public String getApellido() {
        return apellido;
    }

    public void setApellido(String apellido) {
        this.apellido = apellido;
    }

    public String getFoto() {
        return foto;
    }

    public void setFoto(String foto) {
        this.foto = foto;
    }

    public String getRh() {
        return rh;
    }

    public void setRh(String rh) {
        this.rh = rh;
    }

    public double getCalificacion() {
        return calificacion;
    }

    /**
     * Any double is accepted here, including negatives and NaN.
     */
    public void setCalificacion(double calificacion) {
        this.calificacion = calificacion;
    }

    public String getPlaca() {
        return placa;
    }

    public void setPlaca(String placa) {
        this.placa = placa;
    }

    public String getNum_orden() {
        return num_orden;
    }

    public void setNum_orden(String num_orden) {
        this.num_orden = num_orden;
    }

    public long getNum_tarjeta_control() {
        return num_tarjeta_control;
    }

    /**
     * The long parameter takes any value, 0 and negatives included.
     */
    public void setNum_tarjeta_control(long num_tarjeta_control) {
        this.num_tarjeta_control = num_tarjeta_control;
    }

    public String getFecha_expedicion_tarjeta_control() {
        return fecha_expedicion_tarjeta_control;
    }

    public void setFecha_expedicion_tarjeta_control(String fecha_expedicion_tarjeta_control) {
        this.fecha_expedicion_tarjeta_control = fecha_expedicion_tarjeta_control;
    }

    public String getFecha_vencimiento_tarjeta_control() {
        return fecha_vencimiento_tarjeta_control;
    }

    public void setFecha_vencimiento_tarjeta_control(String fecha_vencimiento_tarjeta_control) {
        this.fecha_vencimiento_tarjeta_control = fecha_vencimiento_tarjeta_control;
    }

    public String getEmpresa_identificacion() {
        return empresa_identificacion;
    }

    public void setEmpresa_identificacion(String empresa_identificacion) {
        this.empresa_identificacion = empresa_identificacion;
    }

    public String getEmpresa_nombre() {
        return empresa_nombre;
    }

    public void setEmpresa_nombre(String empresa_nombre) {
        this.empresa_nombre = empresa_nombre;
    }

    public String getEmpresa_eps() {
        return empresa_eps;
    }

    public void setEmpresa_eps(String empresa_eps) {
        this.empresa_eps = empresa_eps;
    }

    public String getEmpresa_arl() {
        return empresa_arl;
    }

    public void setEmpresa_arl(String empresa_arl) {
        this.empresa_arl = empresa_arl;
    }

    /**
     * Every field is concatenated. A null String appears quoted as the text null, for example
     * nombre='null'. num_orden and the numeric fields appear without quotes, so an unset card
     * prints num_tarjeta_control=0.
     */
    @Override
    public String toString() {
        return "Conductor{" +
                "identificacion='" + identificacion + '\'' +
                ", nombre='" + nombre + '\'' +
                ", apellido='" + apellido + '\'' +
                ", foto='" + foto + '\'' +
                ", rh='" + rh + '\'' +
                ", calificacion=" + calificacion +
                ", placa='" + placa + '\'' +
                ", num_orden=" + num_orden +
                ", num_tarjeta_control=" + num_tarjeta_control +
                ", fecha_expedicion_tarjeta_control='" + fecha_expedicion_tarjeta_control + '\'' +
                ", fecha_vencimiento_tarjeta_control='" + fecha_vencimiento_tarjeta_control + '\'' +
                ", empresa_identificacion='" + empresa_identificacion + '\'' +
                ", empresa_nombre='" + empresa_nombre + '\'' +
                ", empresa_eps='" + empresa_eps + '\'' +
                ", empresa_arl='" + empresa_arl + '\'' +
                '}';
    }
}
