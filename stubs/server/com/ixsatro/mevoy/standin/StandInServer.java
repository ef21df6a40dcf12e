/*
 * Stand-in for the servers MeVoy talks to, which can't be reached here: the company backend
 * (server_url), the mobility authority's SDM service (server_sdm_url, under /sdm), the directions
 * service (/prod/serviciodirections), the OSRM routing service (/route/v1/driving/...) and the
 * locations service (/Test/...). One process on one port, its state in memory, seeded from
 * stubs/server/seed.json. Every answer is computed from the request and that state.
 *
 * Run alone: java -cp <test class path> com.ixsatro.mevoy.standin.StandInServer
 */
package com.ixsatro.mevoy.standin;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Clock;
import java.time.DayOfWeek;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import javax.imageio.ImageIO;

public class StandInServer {
    public static final String SEED = "stubs/server/seed.json";
    private static final double ROAD_FACTOR = 1.3;
    private static final double CITY_KMH = 24;
    private static StandInServer instance;

    private final HttpServer http;
    /** The state; tests may change it as a scenario needs. */
    public JSONObject seed;
    public Clock clock = Clock.system(ZoneId.of("America/Bogota"));
    public final List<String> sdmTokens = new ArrayList<>();
    public final Map<String, JSONObject> carreras = new LinkedHashMap<>();
    public final Map<String, JSONObject> servicios = new LinkedHashMap<>();
    public final Map<String, List<JSONObject>> turnos = new LinkedHashMap<>();
    public final List<JSONObject> posiciones = new ArrayList<>();
    public final List<JSONObject> pqrs = new ArrayList<>();
    public final List<String> requests = new ArrayList<>();
    /** Paths that are down, as a failing service or network makes them: the status answered, or 0 for a dropped connection. */
    public final Map<String, Integer> down = new LinkedHashMap<>();
    public int port;
    private int consecutivo;
    private int servicio;

    private StandInServer() throws IOException {
        reset();
        http = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    /** Starts the server once per process and gives it back. */
    public static synchronized StandInServer start() throws IOException {
        if (instance == null) instance = new StandInServer();
        return instance;
    }

    public static void main(String[] args) throws IOException {
        System.out.println("Stand-in server on http://localhost:" + start().port);
    }

    /** Back to the seed: trips, services, queue, positions and PQRS emptied. */
    public synchronized void reset() throws IOException {
        try {
            seed = new JSONObject(new String(Files.readAllBytes(Paths.get(SEED)), StandardCharsets.UTF_8));
            port = seed.getInt("port");
            consecutivo = seed.getInt("consecutivo");
            servicio = seed.getInt("servicio");
        } catch (org.json.JSONException e) {
            throw new IOException(e);
        }
        clock = Clock.system(ZoneId.of("America/Bogota"));
        sdmTokens.clear();
        carreras.clear();
        servicios.clear();
        turnos.clear();
        posiciones.clear();
        pqrs.clear();
        requests.clear();
        down.clear();
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        int status = 200;
        byte[] out;
        String type = "application/json";
        try {
            String text = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            JSONObject body = text.trim().startsWith("{") ? new JSONObject(text) : new JSONObject();
            String base = "http://" + exchange.getRequestHeaders().getFirst("Host");
            Object answer;
            synchronized (this) {
                requests.add(path + " " + text);
                if (down.getOrDefault(path, -1) == 0) {
                    exchange.close();
                    return;
                } else if (down.containsKey(path)) {
                    answer = error(down.get(path), "Servicio no disponible");
                } else if (body.has("ENV") && !body.getString("ENV").equals(seed.getString("environment"))) {
                    answer = error(400, "Ambiente desconocido");
                } else if (path.startsWith("/img/")) {
                    type = "image/png";
                    answer = png(path.substring(5).replace(".png", ""));
                } else if (path.startsWith("/route/v1/driving/")) {
                    answer = route(path.substring("/route/v1/driving/".length()));
                } else if (path.startsWith("/sdm/")) {
                    answer = sdm(path.substring(4), body, exchange.getRequestHeaders().getFirst("Authorization"));
                } else {
                    answer = backend(path, body, base);
                }
            }
            if (answer instanceof Answer) {
                status = ((Answer) answer).status;
                answer = ((Answer) answer).body;
            }
            out = answer instanceof byte[] ? (byte[]) answer : String.valueOf(answer).getBytes(StandardCharsets.UTF_8);
        } catch (Exception e) {
            status = 500;
            out = ("{\"errorMessage\":" + JSONObject.quote(String.valueOf(e)) + "}").getBytes(StandardCharsets.UTF_8);
        }
        String shown = type.equals("image/png") ? out.length + " bytes of PNG" : new String(out, StandardCharsets.UTF_8);
        System.out.println("stand-in: " + exchange.getRequestMethod() + " " + path + " -> " + status + " "
                + (shown.length() > 160 ? shown.substring(0, 160) + "…" : shown));
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    private static final class Answer {
        final int status;
        final Object body;

        Answer(int status, Object body) {
            this.status = status;
            this.body = body;
        }
    }

    private static Answer error(int status, String message) {
        try {
            return new Answer(status, new JSONObject().put("errorMessage", message));
        } catch (org.json.JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private Object backend(String path, JSONObject body, String base) throws Exception {
        JSONObject conductor = seed.getJSONObject("conductores").optJSONObject(body.optString("conductor_key_taximetro"));
        switch (path) {
            case "/currentdate": {
                LocalDateTime now = LocalDateTime.now(clock);
                boolean festivo = now.getDayOfWeek() == DayOfWeek.SUNDAY
                        || seed.getJSONArray("festivos").toString().contains("\"" + now.toLocalDate() + "\"");
                return new JSONObject().put("fecha_hora", now.format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss"))).put("dia_festivo", festivo);
            }
            case "/taximetroserviciosolicitar":
                return new JSONObject().put("cliser_codigo", String.valueOf(++consecutivo));
            case "/taximetroupdateget":
                return new JSONObject().put("version", seed.getString("version"));
            case "/taximetroconductorlogin":
                for (Iterator<String> keys = seed.getJSONObject("conductores").keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    JSONObject c = seed.getJSONObject("conductores").getJSONObject(key);
                    if (c.getString("identificacion").equals(body.optString("conductor_identificacion"))
                            && c.getString("password").equals(body.optString("conductor_password"))) {
                        c.put("app_token", body.optString("conductor_app_token_taximetro"));
                        return new JSONObject().put("conductor_key_taximetro", key);
                    }
                }
                return new JSONObject().put("errorMessage", "Identificación o contraseña incorrecta");
            case "/prod/serviciodirections": {
                double km = ROAD_FACTOR * haversineKm(body.getDouble("cliser_origen_latitud"), body.getDouble("cliser_origen_longitud"),
                        body.getDouble("cliser_destino_latitud"), body.getDouble("cliser_destino_longitud"));
                long segundos = Math.round(km / CITY_KMH * 3600);
                return new JSONObject().put("distancia_label", String.format(Locale.ROOT, "%.1f km", km).replace('.', ','))
                        .put("distancia_valor", Math.round(km * 1000))
                        .put("tiempo_label", Math.max(1, Math.round(segundos / 60.0)) + " min")
                        .put("tiempo_valor", segundos);
            }
        }
        if (path.equals("/taximetroconductormovilidad")) {
            JSONObject empresa = seed.getJSONObject("empresas").optJSONObject(body.optString("empresa_codigo"));
            if (conductor == null || empresa == null || !conductor.getString("empresa").equals(body.optString("empresa_codigo")))
                return "null";
            String codigo = body.getString("empresa_codigo");
            return new JSONObject().put("empmov_user", empresa.getString("empmov_user")).put("empmov_password", empresa.getString("empmov_password"))
                    .put("empmov_codigo", empresa.getString("empmov_codigo")).put("empresa_nombre", empresa.getString("nombre"))
                    .put("empresa_imagen_logo", base + "/img/logo-" + codigo + ".png").put("empresa_imagen_firma", base + "/img/firma-" + codigo + ".png");
        }
        if (conductor == null) {
            // Enturnar and Desenturnar read errorMessage from a 2xx answer; the other callers take
            // any other status as the error.
            boolean turno = path.equals("/taximetroconductorservicioenturnar") || path.equals("/taximetroconductorserviciodesenturnar");
            return error(turno ? 200 : 404, "Conductor no registrado");
        }
        String key = body.getString("conductor_key_taximetro");
        switch (path) {
            case "/taximetroconductorvehiculos": {
                JSONArray vehiculos = new JSONArray();
                JSONArray propios = conductor.getJSONArray("vehiculos");
                for (int i = 0; i < propios.length(); i++) {
                    JSONObject v = propios.getJSONObject(i);
                    vehiculos.put(new JSONObject().put("vehiculo_placa", v.getString("placa")).put("empveh_codigo", v.getString("empveh_codigo"))
                            .put("ciudad_codigo", v.getString("ciudad_codigo")).put("empresa_codigo", conductor.getString("empresa")));
                }
                return vehiculos;
            }
            case "/taximetroconductortarjetacontrol": {
                JSONObject v = vehiculo(conductor, body.optString("empveh_codigo"));
                if (v == null) return error(404, "Vehículo no asignado");
                JSONObject empresa = seed.getJSONObject("empresas").getJSONObject(conductor.getString("empresa"));
                JSONObject tarjeta = v.optJSONObject("tarjeta");
                JSONObject answer = new JSONObject().put("conductor_identificacion", conductor.getString("identificacion"))
                        .put("conductor_nombre", conductor.getString("nombre")).put("conductor_apellido", conductor.getString("apellido"))
                        .put("conductor_foto", base + "/img/foto-" + key + ".png").put("conductor_rh", conductor.getString("rh"))
                        .put("conductor_calificacion", conductor.getDouble("calificacion")).put("vehiculo_placa", v.getString("placa"))
                        .put("vehiculo_numero_orden", v.getString("numero_orden")).put("empresa_identificacion", empresa.getString("nit"))
                        .put("empresa_nombre", empresa.getString("nombre")).put("empresa_eps", empresa.getString("eps"))
                        .put("empresa_arl", empresa.getString("arl"));
                if (tarjeta != null) {
                    answer.put("tarjeta_control_numero", tarjeta.getString("numero"))
                            .put("tarjeta_control_fecha_expedicion", tarjeta.getString("expedicion"))
                            .put("tarjeta_control_fecha_vencimiento", tarjeta.getString("vencimiento"));
                }
                return answer;
            }
            case "/taximetroconductorservicioenturnar": {
                JSONObject v = vehiculo(conductor, body.optString("empveh_codigo"));
                if (v == null) return new JSONObject().put("errorMessage", "Vehículo no asignado");
                String turno = "T-" + key + "-" + v.getString("empveh_codigo");
                List<JSONObject> fila = turnos.computeIfAbsent(body.optString("ciudad_codigo"), c -> new ArrayList<>());
                fila.removeIf(t -> t.optString("turno_codigo").equals(turno));
                fila.add(new JSONObject().put("turno_codigo", turno).put("conductor_key_taximetro", key).put("placa", v.getString("placa")));
                return new JSONObject().put("turno_codigo", turno).put("posicion", fila.size());
            }
            case "/taximetroconductorserviciodesenturnar":
                for (List<JSONObject> fila : turnos.values()) {
                    if (fila.removeIf(t -> t.optString("turno_codigo").equals(body.optString("turno_codigo"))
                            || t.optString("conductor_key_taximetro").equals(key)))
                        return new JSONObject().put("turno_codigo", body.optString("turno_codigo"));
                }
                return new JSONObject().put("errorMessage", "El vehículo no está en turno");
            case "/taximetroconductorserviciosolicitarasignar": {
                String codigo = String.valueOf(++servicio);
                servicios.put(codigo, new JSONObject(body.toString()).put("estado", "ASIGNADO"));
                return new JSONObject().put("cliser_codigo", codigo);
            }
            case "/taximetroconductorservicioterminar":
                return servicio(body, "estado", "TERMINADO");
            case "/taximetroconductorserviciocalificar":
                return servicio(body, "calificacion", body.optString("clisercal_numero"));
            case "/taximetroconductorservicioactualizardestino":
                return servicio(body, "destino", body.optString("cliser_destino_nombre_final"));
            case "/taximetroconductorvalortotal":
                return servicio(body, "valor_" + body.optString("cliser_tipo"), body.optString("cliser_valor_total"));
            case "/taximetroconductorpqr":
                if (!"FPQR".contains(body.optString("pqr_tipo", "-")) || body.optString("pqr_mensaje").isEmpty())
                    return error(400, "Solicitud incompleta");
                pqrs.add(body);
                return "true";
            case "/taximetroconductorlocalizacionurl":
                return new JSONObject().put("url", base + "/Test/").put("estado", true);
            case "/Test/taximetroconductorlocalizacionset":
                posiciones.add(body);
                return new JSONObject().put("turno_codigo", body.optString("turno_codigo"));
        }
        return error(404, "No existe " + path);
    }

    private static JSONObject vehiculo(JSONObject conductor, String empveh) throws Exception {
        JSONArray vehiculos = conductor.getJSONArray("vehiculos");
        for (int i = 0; i < vehiculos.length(); i++) {
            if (vehiculos.getJSONObject(i).getString("empveh_codigo").equals(empveh)) return vehiculos.getJSONObject(i);
        }
        return null;
    }

    /** Records a change on a service; a code this server never gave is an error. */
    private Object servicio(JSONObject body, String campo, String valor) throws Exception {
        JSONObject s = servicios.get(body.optString("cliser_codigo"));
        if (s == null) return error(404, "Servicio no existe");
        s.put(campo, valor);
        return new JSONObject().put("cliser_codigo", body.getString("cliser_codigo"));
    }

    private Object sdm(String path, JSONObject body, String authorization) throws Exception {
        if (path.equals("/login")) {
            String password = seed.getJSONObject("sdm_cuentas").optString(body.optString("usuario"), null);
            if (password == null || !password.equals(body.optString("password"))) return error(401, "Credenciales inválidas");
            String token = UUID.randomUUID().toString();
            sdmTokens.add(token);
            return new JSONObject().put("token", token);
        }
        if (authorization == null || !authorization.startsWith("Bearer ") || !sdmTokens.contains(authorization.substring(7))) {
            return error(401, "No autorizado");
        }
        String id = body.optString("idCarrera");
        if (id.isEmpty()) return error(400, "Falta idCarrera");
        JSONObject carrera = carreras.computeIfAbsent(id, k -> new JSONObject());
        switch (path) {
            case "/calcularCarrera": {
                if (!(body.opt("recorrido") instanceof JSONArray)) return error(400, "recorrido debe ser una lista");
                carrera.put("calculo", body);
                String qr = id + "|" + body.optDouble("valorCalculado");
                BitMatrix matrix = new QRCodeWriter().encode(qr, BarcodeFormat.QR_CODE, 200, 200);
                BufferedImage image = new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB);
                for (int x = 0; x < 200; x++)
                    for (int y = 0; y < 200; y++) image.setRGB(x, y, matrix.get(x, y) ? 0x000000 : 0xFFFFFF);
                return new JSONObject().put("idCarrera", id).put("qrValidacion", Base64.getEncoder().encodeToString(png(image)));
            }
            case "/aceptarCarrera":
                carrera.put("acepta", body.optBoolean("acepta")).put("fechaHora", body.optString("fechaHora"));
                return new JSONObject().put("idCarrera", id);
            case "/finalizarCarrera":
                carrera.put("finalizar", body);
                return new JSONObject().put("idCarrera", id);
            case "/interrumpirCarrera":
                carrera.put("interrumpir", body);
                return new JSONObject().put("idCarrera", id);
        }
        return error(404, "No existe " + path);
    }

    /** OSRM's answer: an L-shaped road from A to B (north-south first), as [lng, lat] points. */
    private Object route(String coordinates) throws Exception {
        // Only the first two coordinate pairs are read, whereas OSRM routes through every waypoint
        // given. Any further pairs are dropped here, and a single pair fails on ab[1], which
        // handle turns into a 500 answer.
        String[] ab = coordinates.split(";");
        double lng1 = Double.parseDouble(ab[0].split(",")[0]), lat1 = Double.parseDouble(ab[0].split(",")[1]);
        double lng2 = Double.parseDouble(ab[1].split(",")[0]), lat2 = Double.parseDouble(ab[1].split(",")[1]);
        JSONArray points = new JSONArray();
        for (int i = 0; i <= 4; i++) points.put(new JSONArray().put(lng1).put(lat1 + (lat2 - lat1) * i / 4));
        for (int i = 1; i <= 4; i++) points.put(new JSONArray().put(lng1 + (lng2 - lng1) * i / 4).put(lat2));
        // Distance is the great-circle length of the two legs, not a road length. For example, a
        // north-south leg of 1 km and an east-west leg of 2 km give 3000 m.
        double metros = 1000 * (haversineKm(lat1, lng1, lat2, lng1) + haversineKm(lat2, lng1, lat2, lng2));
        // Duration assumes a fixed 24 km/h rather than OSRM's profile speeds: 3000 m gives 3 / 24
        // * 3600 = 450 s.
        double segundos = metros / 1000 / CITY_KMH * 3600;
        JSONObject ruta = new JSONObject().put("distance", metros).put("duration", segundos).put("weight", segundos)
                .put("geometry", new JSONObject().put("type", "LineString").put("coordinates", points));
        return new JSONObject().put("code", "Ok").put("routes", new JSONArray().put(ruta));
    }

    static double haversineKm(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 6371.0 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /** The company logo and signature and the driver photo: a small square in the seed's colour. */
    private byte[] png(String name) throws Exception {
        String[] parts = name.split("-", 2);
        String colour = parts[0].equals("foto")
                ? seed.getJSONObject("conductores").getJSONObject(parts[1]).getString("foto")
                : seed.getJSONObject("empresas").getJSONObject(parts[1]).getString(parts[0]);
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.decode(colour).getRGB();
        for (int x = 0; x < 64; x++)
            for (int y = 0; y < 64; y++) image.setRGB(x, y, rgb);
        return png(image);
    }

    private static byte[] png(BufferedImage image) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
