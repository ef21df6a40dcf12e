/*
 * Serializable bean of eleven fields: id_carrera, an int valor_carrera, a boolean factor_calidad,
 * long amounts banderazo, servicio_puerta and two recargo values, the Strings tiempo_estimado,
 * distancia and direccion, and image_qr. No method adds the long amounts together or derives
 * valor_carrera from them. Each field independently holds whatever its setter last received, or
 * its default: null, 0 or false.
 */
package com.ixsatro.mevoy.models;

import java.io.Serializable;

public class Tarifa implements Serializable {
    private String id_carrera;
    /**
     * valor_carrera is an int while the component amounts are long. A total above 2147483647
     * cannot be stored here, even though each component alone could hold it.
     */
    private int valor_carrera;
    /**
     * This defaults to false when unset. Its getter uses the is prefix that the bean convention
     * gives booleans.
     */
    private boolean factor_calidad;
    private long banderazo;
    private long servicio_puerta;
    private long recargo_nocturno_festivo;
    private long recargo_aeropuerto;
    /**
     * tiempo_estimado and distancia are kept as given text, not as numbers, so no unit or format
     * is enforced.
     */
    private String tiempo_estimado;
    private String distancia;
    private String direccion;

    /**
     * image_qr is stored as a plain String, and nothing here decodes or checks it.
     */
    private String image_qr;

    public long getRecargo_nocturno_festivo() {
        return recargo_nocturno_festivo;
    }

    public void setRecargo_nocturno_festivo(long recargo_nocturno_festivo) {
        this.recargo_nocturno_festivo = recargo_nocturno_festivo;
    }

    public long getRecargo_aeropuerto() {
        return recargo_aeropuerto;
    }

    public void setRecargo_aeropuerto(long recargo_aeropuerto) {
        this.recargo_aeropuerto = recargo_aeropuerto;
    }

    public String getDireccion() {
        return direccion;
    }

    public void setDireccion(String direccion) {
        this.direccion = direccion;
    }

    public String getImage_qr() {
        return image_qr;
    }

    public void setImage_qr(String image_qr) {
        this.image_qr = image_qr;
    }

    public String getId_carrera() {
        return id_carrera;
    }

    public void setId_carrera(String id_carrera) {
        this.id_carrera = id_carrera;
    }

    public int getValor_carrera() {
        return valor_carrera;
    }

    public void setValor_carrera(int valor_carrera) {
        this.valor_carrera = valor_carrera;
    }

    public boolean isFactor_calidad() {
        return factor_calidad;
    }

    public void setFactor_calidad(boolean factor_calidad) {
        this.factor_calidad = factor_calidad;
    }

    public long getBanderazo() {
        return banderazo;
    }

    public void setBanderazo(long banderazo) {
        this.banderazo = banderazo;
    }

    public long getServicio_puerta() {
        return servicio_puerta;
    }

    public void setServicio_puerta(long servicio_puerta) {
        this.servicio_puerta = servicio_puerta;
    }

    public String getTiempo_estimado() {
        return tiempo_estimado;
    }

    public void setTiempo_estimado(String tiempo_estimado) {
        this.tiempo_estimado = tiempo_estimado;
    }

    public String getDistancia() {
        return distancia;
    }

    public void setDistancia(String distancia) {
        this.distancia = distancia;
    }

    /**
     * Only five of the eleven fields are printed. id_carrera, valor_carrera, both recargo amounts,
     * direccion and image_qr are left out, so a logged Tarifa does not show its total.
     */
    @Override
    public String toString() {
        return "Tarifa{" +
                "factor_calidad=" + factor_calidad +
                ", banderazo=" + banderazo +
                ", servicio_puerta=" + servicio_puerta +
                ", tiempo_estimado='" + tiempo_estimado + '\'' +
                ", distancia='" + distancia + '\'' +
                '}';
    }
}
