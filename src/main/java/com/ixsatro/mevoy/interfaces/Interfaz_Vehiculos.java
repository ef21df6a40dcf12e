/*
 * Declares On_Get_Vehiculos, which receives a JSONObject, and a no-argument Error.
 */
package com.ixsatro.mevoy.interfaces;

import org.json.JSONObject;

public interface Interfaz_Vehiculos {
    void On_Get_Vehiculos(JSONObject response);
    void Error();
}
