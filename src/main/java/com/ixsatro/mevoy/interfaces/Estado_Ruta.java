/*
 * Declares IsEligioSericio, taking an Object and an int position, plus Cancelar.
 */
package com.ixsatro.mevoy.interfaces;

public interface Estado_Ruta {

    void IsEligioSericio(Object dato, int position);
    void Cancelar();

}
