/*
 * Declares On_Desconectar_SNS, which receives a JSONObject, and a no-argument Error.
 */
package com.ixsatro.mevoy.interfaces;

import org.json.JSONObject;

public interface Interfaz_SNS_Desconectar {
    void On_Desconectar_SNS(JSONObject response);
    void Error();
}
