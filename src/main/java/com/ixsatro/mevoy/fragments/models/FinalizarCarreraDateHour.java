package com.ixsatro.mevoy.fragments.models;

import com.google.maps.model.LatLng;
import com.ixsatro.mevoy.dateserver.Date_Server;
import com.ixsatro.mevoy.servicios_taxi.ServiciosIniciar;

/**
 * Keeps the trip-finish values captured before asking Date_Server for the date, so the finish step
 * runs with exactly those values when the date arrives.
 */
public final class FinalizarCarreraDateHour implements Date_Server.DateHour {
   private final Model_input_destino model_input_destino;
   private final LatLng local_point;
   private final LatLng destino;
   private final boolean flag;
   private final ServiciosIniciar servicios;
   private final double dist;
   private final com.google.android.gms.maps.model.LatLng originLatLong;
   private final com.google.android.gms.maps.model.LatLng destinoLatLong;
   private final Model_input_destino.Interface_Finalizar finalizar;
   private final String timezone;

   public FinalizarCarreraDateHour(
      final Model_input_destino model_input_destino,
      final LatLng local_point,
      final LatLng destino,
      final boolean flag,
      final ServiciosIniciar servicios,
      final double dist,
      final com.google.android.gms.maps.model.LatLng originLatLong,
      final com.google.android.gms.maps.model.LatLng destinoLatLong,
      final Model_input_destino.Interface_Finalizar finalizar,
      final String timezone
   ) {
      this.model_input_destino = model_input_destino;
      this.local_point = local_point;
      this.destino = destino;
      this.flag = flag;
      this.servicios = servicios;
      this.dist = dist;
      this.originLatLong = originLatLong;
      this.destinoLatLong = destinoLatLong;
      this.finalizar = finalizar;
      this.timezone = timezone;
   }

   /**
    * Forwards every captured value unchanged, then the server date and valid. Nothing is checked
    * here, so a reply marked not valid still reaches the handler. Keep the argument order the same
    * as the handler's parameters.
    */
   @Override
   public final void Date(String date, boolean valid) {
      this.model_input_destino
         ._lambda$FinalizarCarrera$0$Model_input_destino(
            this.local_point,
            this.destino,
            this.flag,
            this.servicios,
            this.dist,
            this.originLatLong,
            this.destinoLatLong,
            this.finalizar,
            this.timezone,
            date,
            valid
         );
   }
}
