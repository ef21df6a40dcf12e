/*
 * Declares On_Get_Tarjeta_De_Control, which receives a JSONObject, and a no-argument Error.
 */
package com.ixsatro.mevoy.interfaces;

import org.json.JSONObject;

public interface Interfaz_Tarjeta_De_Control {
    void On_Get_Tarjeta_De_Control(JSONObject response);
    void Error();
}
