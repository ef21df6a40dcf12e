package com.ixsatro.mevoy.fragments.models;

import com.google.maps.model.LatLng;
import com.ixsatro.mevoy.dateserver.Date_Server;
import com.ixsatro.mevoy.models.DataAPIGoogle;

import org.json.JSONArray;

/**
 * DateHour callback that keeps the values captured when the date was requested. Once Date_Server
 * answers, it passes them to the outer object's handler.
 */
public final class ConsecutivoDateHour implements Date_Server.DateHour {
   private final Model_input_destino$3$1$1$1$1 outer;
   private final double latitude;
   private final double longitude;
   private final DataAPIGoogle dataApiGoogle;
   private final LatLng point;
   private final String first_text;
   private final String second_text;
   private final com.google.android.gms.maps.model.LatLng origin;
   private final com.google.android.gms.maps.model.LatLng destination;
   private final JSONArray jsonArray;

   public ConsecutivoDateHour(
      final Model_input_destino$3$1$1$1$1 outer,
      final double latitude,
      final double longitude,
      final DataAPIGoogle dataApiGoogle,
      final LatLng point,
      final String first_text,
      final String second_text,
      final com.google.android.gms.maps.model.LatLng origin,
      final com.google.android.gms.maps.model.LatLng destination,
      final JSONArray jsonArray
   ) {
      this.outer = outer;
      this.latitude = latitude;
      this.longitude = longitude;
      this.dataApiGoogle = dataApiGoogle;
      this.point = point;
      this.first_text = first_text;
      this.second_text = second_text;
      this.origin = origin;
      this.destination = destination;
      this.jsonArray = jsonArray;
   }

   /**
    * The captured values go first, in the order the handler declares, followed by date and valid.
    * valid is forwarded unchecked, so the handler alone decides what an invalid date means.
    */
   @Override
   public final void Date(String date, boolean valid) {
      this.outer._lambda$Consecutivo$0$Model_input_destino$3$1$1$1$1(
         this.latitude, this.longitude, this.dataApiGoogle, this.point, this.first_text, this.second_text, this.origin, this.destination, this.jsonArray, date, valid
      );
   }
}
