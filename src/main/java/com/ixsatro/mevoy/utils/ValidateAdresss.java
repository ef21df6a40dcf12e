/*
 * Turns street abbreviations in address text into full words and integer amounts into Spanish
 * words. The constructor fills a list of abbreviations and a map from each one to its word.
 * ValidateData walks that list in order and expands the first abbreviation it finds. Each dotted
 * form comes before its bare form, so "CRA." is replaced whole and no stray dot is left after
 * "Carrera". NumberToWordsConverter is static and recurses on hundreds, thousands and millions.
 */
package com.ixsatro.mevoy.utils;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;

public class ValidateAdresss {
    private ArrayList<String> arary_name = new ArrayList<>();
    private HashMap<String, String> hashMap = new HashMap<>();

    public ValidateAdresss() {
        try {
            arary_name.add("CL.");
            arary_name.add("CL");
            arary_name.add("CRA.");
            arary_name.add("CRA");
            arary_name.add("TV.");
            arary_name.add("TV");
            arary_name.add("DG.");
            arary_name.add("DG");
            arary_name.add("AV.");
            arary_name.add("AV");
            arary_name.add("NTE");
            hashMap.put("CL.", "Calle");
            hashMap.put("CL", "Calle");
            hashMap.put("CRA.", "Carrera");
            hashMap.put("CRA", "Carrera");
            hashMap.put("TV.", "Transaversal");
            hashMap.put("TV", "Transaversal");
            hashMap.put("DG.", "Diagonal");
            hashMap.put("DG", "Diagonal");
            hashMap.put("AV.", "Avenida");
            hashMap.put("AV", "Avenida");
            hashMap.put("NTE", "Norte");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * When a match is found, the result stays upper-cased, so "cra 7 sur" becomes "Carrera 7 SUR";
     * with no match the input comes back in its own case. The test is a plain substring check, and
     * the loop stops after one match, so only one kind of abbreviation is expanded, though every
     * occurrence of it is. A null argument throws NullPointerException.
     */
    public String ValidateData(String data) {
        for (String dato : arary_name) {
            if (data.toUpperCase().contains(dato.toUpperCase())) {
                Log.e("data", "entro");
                data = data.toUpperCase().replace(dato, hashMap.get(dato.toUpperCase()));
                break;
            }
        }
        return data;
    }

    /**
     * The number must be non-negative, or the array index fails. For example, 45 gives "cuarenta
     * cinco pesos ". The parts of a larger number are read without their own "pesos", so the
     * word comes once, at the end.
     */
    public static String NumberToWordsConverter(final int number) {
        final String[] unidades = {"cero", "uno", "dos", "tres", "cuatro", "cinco", "seis",
                "siete", "ocho", "nueve", "diez", "once", "doce", "trece", "catorse", "quince", "diesiseis", "diesisiete", "desiocho", "desinueve"};
        final String[] decenas = {"", "", "veinte", "treinta", "cuarenta", "cincuenta", "seseinta", "seteinta", "ochenta", "noventa"};
        final String[] centenas = {"", "ciento", "doscientos", "trescientos", "cuatrocientos", "quinientos", "seiscientos", "setecientos", "ochocientos", "novecientos"};
        if (number < 20) {
            return unidades[number];
        }
        if (number < 100) {
            return decenas[number / 10] + ((number % 10 > 0) ? " " + NumberToWordsConverter(number % 10) + " pesos " : "");
        }
        if (number < 1000) {
            // For 125 the inner call gives "veinte cinco pesos ", which is cut to "veinte cinco "
            // and closed with " pesos", so the result is "ciento y veinte cinco  pesos". An exact
            // 100 reads "cien" and 200 reads "doscientos", both without "pesos".
            return (number == 100 ? "cien" : centenas[number / 100]) + ((number % 100 > 0) ? " y " + NumberToWordsConverter(number % 100).replace(" pesos", "") + " pesos" : "");
        }
        if (number < 1000000) {
            // For 1500, the number 1 gives "uno" and 500 gives "quinientos", so the result is "uno
            // Mil  quinientos pesos". For 2000 the result is "dos Mil " with no "pesos".
            return NumberToWordsConverter(number / 1000).replace(" pesos", "") + " Mil " + ((number % 1000 > 0) ? " " + NumberToWordsConverter(number % 1000).replace(" pesos", "") + " pesos" : "");
        }
        return NumberToWordsConverter(number / 1000000).replace(" pesos", "") + " millon " + ((number % 1000000 > 0) ? " " + NumberToWordsConverter(number % 1000000).replace(" pesos", "") + " pesos" : "");
    }
}
