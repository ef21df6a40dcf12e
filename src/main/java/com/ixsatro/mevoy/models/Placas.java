/*
 * Serializable bean of an int empveh_codigo and three Strings: vehiculo_placa, ciudad_codigo and
 * empresa_codigo. The no-argument constructor leaves empveh_codigo at 0 and the Strings null for
 * the setters to fill. The four-argument constructor assigns all fields in declaration order.
 */
package com.ixsatro.mevoy.models;

import java.io.Serializable;

public class Placas implements Serializable {
    private int empveh_codigo;
    private String vehiculo_placa;
    /**
     * ciudad_codigo and empresa_codigo are Strings while empveh_codigo is an int, so only the
     * latter loses leading zeros.
     */
    private String ciudad_codigo;
    private String empresa_codigo;

    public Placas() {
    }

    public Placas(int empveh_codigo, String vehiculo_placa, String ciudad_codigo, String empresa_codigo) {
        this.empveh_codigo = empveh_codigo;
        this.vehiculo_placa = vehiculo_placa;
        this.ciudad_codigo = ciudad_codigo;
        this.empresa_codigo = empresa_codigo;
    }

    public int getEmpveh_codigo() {
        return empveh_codigo;
    }

    public void setEmpveh_codigo(int empveh_codigo) {
        this.empveh_codigo = empveh_codigo;
    }

    public String getVehiculo_placa() {
        return vehiculo_placa;
    }

    public void setVehiculo_placa(String vehiculo_placa) {
        this.vehiculo_placa = vehiculo_placa;
    }

    public String getCiudad_codigo() {
        return ciudad_codigo;
    }

    public void setCiudad_codigo(String ciudad_codigo) {
        this.ciudad_codigo = ciudad_codigo;
    }

    public String getEmpresa_codigo() {
        return empresa_codigo;
    }

    public void setEmpresa_codigo(String empresa_codigo) {
        this.empresa_codigo = empresa_codigo;
    }

    @Override
    public String toString() {
        // Every value is wrapped in single quotes, the int included. For example, new Placas(7,
        // "X1", "C", "E") prints Placas{empveh_codigo='7', vehiculo_placa='X1', ciudad_codigo='C',
        // empresa_codigo='E'}.
        return "Placas{" + "empveh_codigo='" + empveh_codigo + '\'' + ", vehiculo_placa='" + vehiculo_placa + '\'' + ", ciudad_codigo='" + ciudad_codigo + '\'' + ", empresa_codigo='" + empresa_codigo + '\'' + '}';
    }
}
