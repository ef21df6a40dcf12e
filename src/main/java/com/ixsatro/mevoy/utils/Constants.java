/*
 * Collects the app's shared constants in one class: request and notification codes, service and
 * trip status codes, string keys for stored or passed values, endpoint paths to append to base
 * URLs, and timing values. Nothing is computed here. Many fields are public static but not final,
 * so any class can reassign them at runtime, and every later reader sees the new value.
 */
package com.ixsatro.mevoy.utils;

public class Constants {

    public static final String MESSAGE = "message";
    public static final int MY_PERMISSIONS_REQUEST = 111;
    /**
     * Service action codes skip 4, and FINALIZAR_SERVICIO shares the value 2 with ERROR_SERVICES,
     * NOTIFICATION_ID and REQUEST_INTERNET, so a bare 2 cannot tell these apart.
     */
    public static final int INICIAR_SERVICIO = 1;
    public static final int FINALIZAR_SERVICIO = 2;
    public static final int CANCELAR_SERVICIO = 3;
    public static final int ACTUALIZAR_SERVICIO = 5;
    public static final int ERROR_SERVICES = 2;
    public static final int RESET_DATA = 10;
    // Paths on the maps services, whose base is the maps_url setting
    public static final String GOOGGLE_API_URL = "/prod/serviciodirections";
    /**
     * URL_COMPLE is a query string starting with '?', meant to follow a path such as
     * URL_OPEN_MAPS.
     */
    public static final String URL_OPEN_MAPS = "/route/v1/driving/";
    public static final String URL_COMPLE = "?geometries=geojson";
    public static final String REGISTRATION_COMPLETE = "registration_complete";
    public static final String PUSH_NOTIFICATION = "pushNotification";
    public static final int NOTIFICATION_ID = 2;
    public static final int NOTIFICATION_ID_BIG_IMAGE = 1;
    /**
     * RESULT_SEARCH = 23 does not collide with the other request codes here (1, 2, 11 and 111).
     */
    public static final int RESULT_SEARCH = 23;

    public static String TOKEN_MOVILIDAD = "token_movilidad";
    public static final String DIRECTION_START = "DIRECTION_START";
    public static final String DIRECTION_END = "DIRECTION_END";
    public static final String LATITUDE_ORIGEN = "latitude_origen";
    public static final String LONGITUDE_ORIGEN = "longitude_origen";
    public static final String LATITUDE_DESTINO = "latitude_destino";
    public static final String LONGITUDE_DESTINO = "longitude_destino";
    public static String TOKEN_FCM = "token_fcm";
    public static final String CALL_CENTER = "call_center";

    public static final String LATITUDE_START = "LATITUDE_START";
    public static final String LONGITUDE_START = "LONGITUDE_START";
    public static final String LATITUDE_END = "LATITUDE_END";
    public static final String LONGITUDE_END = "LONGITUDE_END";
    public static final String NAME_ORIGEN = "NAME_ORIGEN";
    public static final String NAME_DESTINO = "NAME_DESTINO";

    //token de inicio de sesion
    public static String TOKEN = "token";
    public static String ID_CARRERA = "id_carrera";
    public static String ESTADO = "estado";
    /**
     * Holds the accented spelling, while TERMINAL_PUENTE_AEREO_NO_TILDE holds the same words
     * without the accent, so text can be checked against both spellings.
     */
    public static String TERMINAL_PUENTE_AEREO_TILDE = "puente a\u00e9reo";

    //direccion de consumo
    public static String URL_LOCATIONS = "https://api-locations.example/Test/";
    public static String LOGIN = "/login";
    public static String AEROPUERTO = "aeropuerto";
    public static String TERMINAL_PUENTE_AEREO_NO_TILDE = "puente aereo";
    public static String AEROPUERTO_DORADO = "el dorado";

    //TIEMPOS
    public static int PENDING_TOKEN = 2;
    public static int PENDING_TRACKING = 3;
    public static int PENDING_SECONDS_LINK = 10;

    /**
     * This block mixes key names with endpoint paths. Only the paths start with '/', and both
     * kinds are reassignable.
     */
    public static String PASAJERO_DATA = "pasajeros";
    public static String EMPRESA_CODIGO = "empresa_codigo";
    public static String TURNO_CODIGO = "turno_codigo";
    public static String PUERTA_PUERTA = "puerta_puerta";
    public static String CARRERA      = "carrera";
    public static String CONSECUTIVO      = "/taximetroserviciosolicitar";
    public static String KEY_TAXIMETRO      = "token_taximetro";
    public static String KEY_CONSECUTIVO      = "consecutivo";
    public static String TAX_METRO_LOGIN      = "/taximetroconductorlogin";
    public static int  ID_TAX_EXPRESS      = 9320;
    /**
     * Path constants begin with '/', except LOCALIZACION, which holds a bare name.
     */
    public static String LOCALIZACION      = "taximetroconductorlocalizacionset";
    public static String CALCULO_CARRERA = "/calcularCarrera";
    public static String FINALIZAR_CARRERA = "/finalizarCarrera";
    public static String TERMINAR_SERVICIO = "/taximetroconductorservicioterminar";
    public static String ENTURNAR = "/taximetroconductorservicioenturnar";
    public static String DESENTURNAR = "/taximetroconductorserviciodesenturnar";
    public static String SOLICITAR_SERVICIO = "/taximetroconductorserviciosolicitarasignar";
    public static String ACEPTAR_CARRERA = "/aceptarCarrera";
    public static String EMPRESA_NOMBRE = "empresa_nombre";
    public static String EMPRESA_IMAGEN_LOGO_URL = "empresa_imagen_logo";
    public static String EMPRESA_IMAGEN_FIRMA_URL = "empresa_imagen_firma";
    /**
     * BEARER carries no trailing space, so joining it with a token needs a separator.
     */
    public static String BEARER        = "Bearer";
    /**
     * CONDUCTOR_ARN and ARN_TAXIMETRO hold the same string, so either name reads the same stored
     * value.
     */
    public static String CONDUCTOR_ARN = "conductor_app_arn_taximetro";
    public static String VEHICULOS = "/taximetroconductorvehiculos";
    public static String USER_DATA = "user_data";
    public static String TARIFA    = "tarifa";
    public static String PLACA     = "placa";
    public static String INTERRUMPIR_CARRERA     = "/interrumpirCarrera";
    public static String INTERRUMPIR_DATA = "interrumpir_data";
    public static String CIUDAD_CODIGO = "empresa_ciudad_codigo";
    public static String ARN_TAXIMETRO = "conductor_app_arn_taximetro";
    public static String TARJETA_CONTROL = "/taximetroconductortarjetacontrol";
    public static String NUMERO_TARJETA = "tarjeta_control_numero";
    public static String CALIFICAR_SERVICIO = "/taximetroconductorserviciocalificar";
    public static String CLISER_CODIGO = "cliser_codigo";
    public static String ACTUALIZAR_TAXIMETRO = "/taximetroconductorservicioactualizardestino";
    public static String USUARIO = "usuario@example.com";
    public static final String TAXIMETRO_CONDUCTOR_PQRS = "/taximetroconductorpqr";
    public static  String IS_INTERUMPIR = "is_interrumpir";
    public static  String IS_AEROPUERTO = "is_aeropuerto";
    public static String ENVIAR_VALOR_TOTAl = "/taximetroconductorvalortotal";
    public static String INTERRUMPIR = "INTERRUMPIR";
    public static String INTERRUMPIR_2 = "INTERRUMPIR_2";
    public static String NUM_PASAJEROS = "num_pasajeros";


    //API_DATE
    public static final String API_DATE = "/currentdate";
    /**
     * API_DATE and UPDATE_AVALIABLE are final, unlike most endpoint paths above, which are
     * reassignable.
     */
    public static final String UPDATE_AVALIABLE = "/taximetroupdateget";
    // Answers the base URL that location reports go to (URL_LOCATIONS)
    public static final String LINK_LOCATIONS = "/taximetroconductorlocalizacionurl";

    public static final String MEVOY_KEY_QR = "*****MEVOY";
    public static final String UBICACIONES = "ubicaciones";

    public static final String INICIAR_SERVICIO_SAVE = "iniciar_servicio_save";
    public static final String INICIAR_SERVICIO_NOTIFICATION = "iniciar_servicio_notification";
    public static final String SERVICIO = "servicio";


    //MEVOY APP_RUTA

    public static final String DATA_ROUTE = "DATA_ROUTE";

    public static String NAME = "NAME";

    public static final String PLACE = "place";

    public static final String TAG_AUDIO = "TAG_AUDIO";
    public static final String AUDIO = "AUDIO";

    public static final String CREDENCIALES_MOVILIDAD = "/taximetroconductormovilidad";

    /**
     * REQUEST_FINALIZAR, REQUEST_INTERNET and REQUEST_LOCATION differ from one another (11, 2 and
     * 1), so a result can be matched to its request by value.
     */
    public static  final int REQUEST_FINALIZAR = 11;
    public static  final int REQUEST_INTERNET = 2;
    public static  final int REQUEST_LOCATION = 1;

    //ESTADOS DE CARRERA
    public static final int ESTADO_INICIO = 0;
    /**
     * Trip state codes run 0, 1, 2, 3, 4, 8, 10. They are not contiguous, so they cannot serve as
     * indexes into an array of seven states.
     */
    public static final int ESTADO_INDICAR_DESTINO = 1;
    public static final int ESTADO_EN_SERVICIO = 2;
    public static final int ESTADO_FIN_SERVICIO = 3;
    public static final int ESTADO_INTERUMPIDO = 4;
    public static final int ESTADO_CANCELADO = 8;
    public static final int ESTADO_CAMBIO_DESTINO = 10;

}
