/*
 * Bean that pairs a display String with a long value, once for distancia and once for tiempo. The
 * two halves of each pair are set separately and never checked against each other. Unlike
 * Conductor, Placas and Tarifa, it is not Serializable.
 */
package com.ixsatro.mevoy.models;

public class DataAPIGoogle {
    private String distancia;
    private long distancia_valor;
    private String tiempo;
    private long tiempo_valor;

    public String getDistancia() {
        return distancia;
    }

    public void setDistancia(String distancia) {
        this.distancia = distancia;
    }

    public long getDistancia_valor() {
        return distancia_valor;
    }

    public void setDistancia_valor(long distancia_valor) {
        this.distancia_valor = distancia_valor;
    }

    public String getTiempo() {
        return tiempo;
    }

    public void setTiempo(String tiempo) {
        this.tiempo = tiempo;
    }

    public long getTiempo_valor() {
        return tiempo_valor;
    }

    public void setTiempo_valor(long tiempo_valor) {
        this.tiempo_valor = tiempo_valor;
    }
}
