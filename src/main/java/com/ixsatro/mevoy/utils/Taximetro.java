package com.ixsatro.mevoy.utils;

import android.util.Log;

import com.ixsatro.mevoy.aplication.AplicationConect;

import java.text.NumberFormat;
import java.util.Locale;

public class Taximetro {
    public static final int CARRERA_MINIMA = 4400;
    public static final int COSTO_KILOMETRO = 881;
    public static final long BANDERAZO = 2500; // VALOR BANDERAZO VALOR FIJO DE LA CARRERA
    public static final long RECARGO_SERVICIO_PUERTA = 800;
    public static final long RECARGO_AEROPUERTO = 4400;
    public static final long RECARGO_NOCTURNO = 2100;
    private final float RECARGO_SEGURIDAD_VIAL = 0.0f;
    private final double FACTOR_CALIDAD = 0.133;
    private final int CALIDAD_COSTO_KILOMETRO = 998;
    private final long CALIDAD_BANDERAZO = 2800;
    private final long CALIDAD_RECARGO_AEROPUERTO = 5000;
    private final long CALIDAD_RECARGO_NOCTURNO = 2400;
    private final long CALIDAD_CARRERA_MINIMA = 5000;
    private final long CALIDAD_RECARGO_SERVICIO_PUERTA = 900;
    private static double METROS_KM = 1000;
    private static double SECOND_FOR_MINUTES = 0.0166667;
    private static double MINUTE = 0.0166667;
    private static double SECOND_FOR_HOUR = 0.000277778;
    private boolean factor_calidad = false, diurno_festivo = false, servicio_puerta = false, interrumpir = false, is_aeropuerto = false;
    private double distancia, tiempo;
    private String fecha;
    private boolean banderazo;

    /**
     * distancia is divided by 1000 to get km and tiempo is multiplied by about 1/60 to get
     * minutes, so the meter reads them as metres and seconds.
     */
    public Taximetro(double distancia, double tiempo) {
        this.distancia = distancia;
        this.tiempo = tiempo;
    }

    public boolean isFactor_calidad() {
        return factor_calidad;
    }

    public void setFactor_calidad(boolean factor_calidad) {
        this.factor_calidad = factor_calidad;
    }

    public void setAeropuerto(boolean is_aeropuerto) {
        this.is_aeropuerto = is_aeropuerto;
    }

    public void setFecha(String fecha) {
        this.fecha = fecha;

    }

    public boolean isAeropuerto() {
        return is_aeropuerto;
    }


    public void SetInterrumpir(boolean interrumpir) {
        this.interrumpir = interrumpir;
    }

    /**
     * Any exception from Fechas_Convert gives false, and then diurno_festivo is ignored too. While
     * interrumpir is set, the night or holiday surcharge is never applied.
     */
    public boolean isDiurno_festivo_Nocturno() {

        if (interrumpir)
            return false;

        try {


            return Fechas_Convert.JornadaNocturna(fecha) || diurno_festivo;

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

    }


    public void setBanderazo(boolean banderazo) {
        this.banderazo = banderazo;
    }

    public void setDiurno_festivo(boolean diurno_festivo) {
        this.diurno_festivo = diurno_festivo;
    }


    public boolean isServicio_puerta() {
        return servicio_puerta;
    }


    public void setServicio_puerta(boolean servicio_puerta) {
        this.servicio_puerta = servicio_puerta;
    }

    public int FormulaLiquidacionTarifa() {


        // This value only decides whether the standard branch uses the minimum fare. Example: 2000
        // m with no congestion gives 2500 + 881 × 2 = 4262, which is at most 4400, so the minimum
        // applies.
        double Tarifa_Estandar = ((this.interrumpir ? 0 : BANDERAZO) + ((FactorCongestion() + 1) * COSTO_KILOMETRO * DistanciaKm()));
        // The quality branch's per-km rate is a fixed literal, 998 × 1.133 = 1130.734, so it does
        // not follow edits to CALIDAD_COSTO_KILOMETRO or FACTOR_CALIDAD.
        if (isFactor_calidad()) {
            // CALIDAD_COSTO_KILOMETRO * (1 + FACTOR_CALIDAD)
            double costo_km_calidad = 1130.734;
            // As in the standard branch, CALIDAD_CARRERA_MINIMA replaces a metered fare at or
            // below it, and surcharges are added on top.
            double tarifa_calidad = Math.max(CALIDAD_CARRERA_MINIMA, (this.interrumpir ? 0 : CALIDAD_BANDERAZO) + ((FactorCongestion() + 1) * costo_km_calidad * DistanciaKm()));
            // Combined surcharges are tested before single ones. Moving a single-flag branch up
            // would catch the combined case and drop surcharges.
            if (isDiurno_festivo_Nocturno() && isAeropuerto() && isServicio_puerta()) {
                return RoundPrecio(tarifa_calidad + (CALIDAD_RECARGO_NOCTURNO + CALIDAD_RECARGO_AEROPUERTO + CALIDAD_RECARGO_SERVICIO_PUERTA));//TIENE MINIMO SI O SI
            } else if (isServicio_puerta() && isAeropuerto()) {
                return RoundPrecio(tarifa_calidad + (CALIDAD_RECARGO_AEROPUERTO + CALIDAD_RECARGO_SERVICIO_PUERTA));//TIENE MINIMO SI O SI
            } else if (isServicio_puerta() && isDiurno_festivo_Nocturno())
                return RoundPrecio(tarifa_calidad + (CALIDAD_RECARGO_SERVICIO_PUERTA + CALIDAD_RECARGO_NOCTURNO));
            else if (isAeropuerto() && isDiurno_festivo_Nocturno())
                return RoundPrecio(tarifa_calidad + (CALIDAD_RECARGO_NOCTURNO + CALIDAD_RECARGO_AEROPUERTO));
            else if (isAeropuerto())
                return RoundPrecio(tarifa_calidad + CALIDAD_RECARGO_AEROPUERTO);//TIENE MINIMO SI O SI
            else if (isDiurno_festivo_Nocturno())
                return RoundPrecio(tarifa_calidad + CALIDAD_RECARGO_NOCTURNO);
            else if (isServicio_puerta())
                return RoundPrecio(tarifa_calidad + CALIDAD_RECARGO_SERVICIO_PUERTA);
            else
                return RoundPrecio(tarifa_calidad);
        } else {
            // At or below the minimum, CARRERA_MINIMA replaces the metered fare entirely, and
            // surcharges are then added on top of it.
            if (Tarifa_Estandar <= CARRERA_MINIMA) {
                if (isDiurno_festivo_Nocturno() && isAeropuerto() && isServicio_puerta())
                    return (RoundPrecio(CARRERA_MINIMA + RECARGO_NOCTURNO + RECARGO_AEROPUERTO + RECARGO_SERVICIO_PUERTA));//TIENE MINIMO SI O SI
                else if (isServicio_puerta() && isAeropuerto())
                    return (RoundPrecio(CARRERA_MINIMA + RECARGO_AEROPUERTO + RECARGO_SERVICIO_PUERTA));//TIENE MINIMO SI O SI
                else if (isServicio_puerta() && isDiurno_festivo_Nocturno())
                    return (RoundPrecio(CARRERA_MINIMA + RECARGO_SERVICIO_PUERTA + RECARGO_NOCTURNO));//TIENE MINIMO SI O SI
                else if (isAeropuerto() && isDiurno_festivo_Nocturno())
                    return (RoundPrecio(CARRERA_MINIMA + RECARGO_NOCTURNO + RECARGO_AEROPUERTO));//TIENE MINIMO SI O SI
                else if (isAeropuerto())
                    return (RoundPrecio(CARRERA_MINIMA + RECARGO_AEROPUERTO));//TIENE MINIMO SI O SI
                else if (isDiurno_festivo_Nocturno())
                    return (RoundPrecio(CARRERA_MINIMA + RECARGO_NOCTURNO));
                else if (isServicio_puerta())
                    return (RoundPrecio(CARRERA_MINIMA + RECARGO_SERVICIO_PUERTA));
                else
                    return (RoundPrecio(CARRERA_MINIMA));
            } else {
                if (isDiurno_festivo_Nocturno() && isAeropuerto() && isServicio_puerta())
                    return (RoundPrecio((this.interrumpir ? 0 : BANDERAZO) + ((FactorCongestion() + 1) * COSTO_KILOMETRO * DistanciaKm()) + (RECARGO_NOCTURNO + RECARGO_AEROPUERTO + RECARGO_SERVICIO_PUERTA)));
                else if (isServicio_puerta() && isAeropuerto())
                    return (RoundPrecio((this.interrumpir ? 0 : BANDERAZO) + ((FactorCongestion() + 1) * COSTO_KILOMETRO * DistanciaKm()) + (RECARGO_AEROPUERTO + RECARGO_SERVICIO_PUERTA)));
                else if (isServicio_puerta() && isDiurno_festivo_Nocturno())
                    return (RoundPrecio((this.interrumpir ? 0 : BANDERAZO) + ((FactorCongestion() + 1) * COSTO_KILOMETRO * DistanciaKm()) + (RECARGO_SERVICIO_PUERTA + RECARGO_NOCTURNO)));
                else if (isAeropuerto() && isDiurno_festivo_Nocturno())
                    return (RoundPrecio(CARRERA_MINIMA + RECARGO_NOCTURNO + ((this.interrumpir ? 0 : BANDERAZO) + ((FactorCongestion() + 1) * COSTO_KILOMETRO * DistanciaKm()))));//TIENE MINIMO SI O SI
                else if (isAeropuerto())
                    return (RoundPrecio(CARRERA_MINIMA + ((this.interrumpir ? 0 : BANDERAZO) + ((FactorCongestion() + 1) * COSTO_KILOMETRO * DistanciaKm()))));//TIENE MINIMO SI O SI
                else if (isDiurno_festivo_Nocturno())
                    return (RoundPrecio((this.interrumpir ? 0 : BANDERAZO) + ((FactorCongestion() + 1) * COSTO_KILOMETRO * DistanciaKm()) + RECARGO_NOCTURNO));
                else if (isServicio_puerta())
                    return (RoundPrecio((this.interrumpir ? 0 : BANDERAZO) + ((FactorCongestion() + 1) * COSTO_KILOMETRO * DistanciaKm()) + RECARGO_SERVICIO_PUERTA));
                else
                    return (RoundPrecio((this.interrumpir ? 0 : BANDERAZO) + ((FactorCongestion() + 1) * COSTO_KILOMETRO * DistanciaKm())));

            }

        }
    }

    /**
     * Rounds to the nearest 100 with halves going up: 4262 becomes 4300 and 4249 becomes 4200.
     */
    private int RoundPrecio(double precio) {
        Log.e("nombre", precio + "");
        return (int) Math.round(precio / 100) * 100;
    }


    /**
     * Gives km/h. With zero time this is Infinity, or NaN when the distance is also zero, and
     * FactorCongestion turns both into 0.
     */
    private double VelocidadKm() {
        Log.e("DistanciaKm", DistanciaKm() + "");
        Log.e("TiempoHoras", TiempoHoras() + "");
        Log.e("VelocidadKm", DistanciaKm() / TiempoHoras() + "");
        return DistanciaKm() / TiempoHoras();
    }

    /**
     * @return TIEMPO EN HORAS
     */
    public double TiempoHoras() {
        Log.e("TiempoMinutos", TiempoMinutos() + "");
        return TiempoMinutos() / 60;
    }

    public double TiempoMinutos() {
        return tiempo * MINUTE;
    }

    /**
     * Returns km rounded to two decimals through a NumberFormat with a dot decimal mark, whatever
     * the device locale. If that text cannot be parsed, for example with a grouping separator,
     * the fallback below truncates instead. So 1236 m gives 1.24 on the first path but 1.23 on
     * the fallback.
     */
    public double DistanciaKm() {
        double SIN_AJUSTE = 0;
        try {
            NumberFormat num = NumberFormat.getNumberInstance(Locale.US);
            num.setMinimumFractionDigits(2);
            num.setMaximumFractionDigits(2);

            String CONVERSION_METRO = num.format((distancia / METROS_KM));

            double dato = Double.parseDouble(CONVERSION_METRO);
            if (dato < 10) {
                // The leading zero does not change the parsed value: "05.43" reads as 5.43. A
                // negative distance gives "0-1.00", which fails to parse and falls through to the
                // truncation.
                CONVERSION_METRO = "0" + CONVERSION_METRO;
                if (!CONVERSION_METRO.equals("")) {
                    AplicationConect.getInstance().trackEvent("Distancia", "Distancia_Calculada_1", Double.parseDouble(CONVERSION_METRO) + "");
                    return (Double.parseDouble(CONVERSION_METRO));
                }
            } else {
                if (!CONVERSION_METRO.equals("")) {
                    AplicationConect.getInstance().trackEvent("Distancia", "Distancia_Calculada_2", Double.parseDouble(CONVERSION_METRO) + "");
                    return (Double.parseDouble(CONVERSION_METRO));
                }
            }

        } catch (Exception e) {
            AplicationConect.getInstance().trackException(e);
        }

        SIN_AJUSTE = ((distancia / METROS_KM) * 100);
        SIN_AJUSTE = (int) SIN_AJUSTE / (double) 100;
        AplicationConect.getInstance().trackEvent("Distancia", "Distancia_Calculada_3", SIN_AJUSTE + "");
        return SIN_AJUSTE;
    }


    /**
     * Congestion has three bands. From 36 km/h up it is 0. From 18 to 36 it is (36 − v)/36 × 0.83,
     * so 27 km/h gives 0.2075. Below 18 it is (36 − v)/36 × 2.48 − 0.825, which is 0.415 at 18,
     * the same as the middle band, and 1.655 at 0. The fare multiplies the per-km cost by this
     * factor plus 1.
     */
    private double FactorCongestion() {
        double velocidad = VelocidadKm();
        Log.e("velocidad", VelocidadKm() + "");
        if (velocidad >= 36) {
            Log.e("primera f", "1");
            return 0;
        } else if (18 <= velocidad) {
            if (velocidad < 36) {
                Log.e("segunda f", String.valueOf(FactorCong_Validate1(velocidad, 36, 0.83)));
                return FactorCong_Validate1(velocidad, 36, 0.83);
            }
        } else {
            if (velocidad < 18) {
                Log.e("tercera f", String.valueOf(FactorCong_Validate2(velocidad, 36, 2.48, -0.825)));
                return FactorCong_Validate2(velocidad, 36, 2.48, -0.825);
            }
        }
        // Reached only when velocidad is NaN, since every comparison above is then false.
        return 0;
    }

    /**
     * @param velocidad solo se envia la variable calculada de la velocidad Local
     * @param velMax    pide la velocidad maxima para calcular la congestion
     * @param factor    pide el multiplicador para calcular la congestion
     * @return retorna la congestion de acuerdo a la formula indicada
     */
    private double FactorCong_Validate1(double velocidad, int velMax, double factor) {
        return ((velMax - velocidad) / velMax) * factor;
    }

    /**
     * @param velocidad solo se envia la variable calculada de la velocidad Local
     * @param velMax    pide la velocidad maxima para calcular la congestion
     * @param factor    pide el multiplicador para calcular la congestion
     * @param factor2   pide el segundo multiplicador para calcular la congestion
     * @return retorna la congestion de acuerdo a la formula indicada
     */
    private double FactorCong_Validate2(double velocidad, int velMax, double factor, double factor2) {

        return (((velMax - velocidad) / velMax) * factor) + factor2;

    }
}
