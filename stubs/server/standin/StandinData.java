// Stand-in for the app's vendor server (not part of the app): the small data set that
// standin.WeatherServer answers from, and the weather, images and APKs computed from it.
package standin;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.TextStyle;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import javax.imageio.ImageIO;

final class StandinData {

    static final class Province {
        final String id, name, nameEn;
        final List<City> cities = new ArrayList<>();
        Province(String id, String name, String nameEn) { this.id = id; this.name = name; this.nameEn = nameEn; }
    }

    static final class City {
        final String code, name, nameEn;
        final Province province;
        final double lat, lon;
        final int lac, cellId;
        City(Province p, String row) {
            String[] f = row.split("\\|");
            province = p; code = f[0]; name = f[1]; nameEn = f[2];
            lat = Double.parseDouble(f[3]); lon = Double.parseDouble(f[4]);
            lac = Integer.parseInt(f[5]); cellId = Integer.parseInt(f[6]);
        }
    }

    /** Provinces with their cities: code|name|English name|latitude|longitude|LAC|cell id. */
    static final List<Province> PROVINCES = new ArrayList<>();
    static {
        addProvince("10101", "北京", "Beijing", "101010100|北京|Beijing|39.90|116.40|4113|10100",
                "101010200|海淀|Haidian|39.96|116.30|4113|10200", "101010300|朝阳|Chaoyang|39.92|116.44|4114|10300");
        addProvince("10102", "上海", "Shanghai", "101020100|上海|Shanghai|31.23|121.47|6170|20100",
                "101020200|闵行|Minhang|31.11|121.38|6171|20200");
        addProvince("10128", "广东", "Guangdong", "101280101|广州|Guangzhou|23.13|113.26|9340|280101",
                "101280601|深圳|Shenzhen|22.54|114.06|9360|280601", "101280701|珠海|Zhuhai|22.27|113.58|9370|280701");
    }

    private static void addProvince(String id, String name, String nameEn, String... cities) {
        Province p = new Province(id, name, nameEn);
        for (String row : cities) p.cities.add(new City(p, row));
        PROVINCES.add(p);
    }

    static List<City> allCities() {
        List<City> all = new ArrayList<>();
        for (Province p : PROVINCES) all.addAll(p.cities);
        return all;
    }

    /** The city whose code, Chinese name or English name (any case) is the given text; else null. */
    static City findCity(String text) {
        if (text == null) return null;
        text = text.trim();
        for (City c : allCities()) {
            if (c.code.equals(text) || c.name.equals(text) || c.nameEn.equalsIgnoreCase(text)) return c;
        }
        return null;
    }

    static Province findProvince(String id) {
        for (Province p : PROVINCES) if (p.id.equals(id)) return p;
        return null;
    }

    /** Cities whose own or province name (Chinese or English, any case) contains the keyword. */
    static List<City> search(String keyword) {
        List<City> found = new ArrayList<>();
        String k = keyword == null ? "" : keyword.trim().toLowerCase(Locale.ROOT);
        if (k.length() == 0) return found;
        for (City c : allCities()) {
            if (c.name.contains(k) || c.nameEn.toLowerCase(Locale.ROOT).contains(k) || c.code.startsWith(k)
                    || c.province.name.contains(k) || c.province.nameEn.toLowerCase(Locale.ROOT).contains(k)) {
                found.add(c);
            }
        }
        return found;
    }

    static City findCell(int lac, int cellId) {
        for (City c : allCities()) if (c.lac == lac && c.cellId == cellId) return c;
        return null;
    }

    /** Weather code mapping 0-47 and 3200: code|English text|Chinese text|day image|night image. */
    static final String[] CODES = {
        "0|Tornado|龙卷风|tornado|tornado", "1|Tropical Storm|热带风暴|thunderstorm|thunderstorm",
        "2|Hurricane|飓风|tornado|tornado", "3|Severe Thunderstorms|强雷暴|thunderstorm|thunderstorm",
        "4|Thunderstorms|雷暴|thunderstorm|thunderstorm", "5|Mixed Rain and Snow|雨夹雪|rain_and_snow|rain_and_snow",
        "6|Mixed Rain and Sleet|雨夹冻雨|rain_and_snow|rain_and_snow", "7|Mixed Snow and Sleet|雪夹冻雨|rain_and_snow|rain_and_snow",
        "8|Freezing Drizzle|冻毛毛雨|freezing_rain|freezing_rain", "9|Drizzle|毛毛雨|lightrain|lightrain",
        "10|Freezing Rain|冻雨|freezing_rain|freezing_rain", "11|Showers|阵雨|chance_of_rain|chance_of_rain_night",
        "12|Heavy Showers|大阵雨|heavyrain|heavyrain", "13|Snow Flurries|小雪|snow|snow",
        "14|Light Snow Showers|小阵雪|snow|snow", "15|Blowing Snow|吹雪|snow|snow",
        "16|Snow|雪|snow|snow", "17|Hail|冰雹|hail|hail", "18|Sleet|雨夹雪|rain_and_snow|rain_and_snow",
        "19|Dust|浮尘|dust|dust", "20|Foggy|雾|fog|fog", "21|Haze|霾|haze|haze", "22|Smoky|烟|haze|haze",
        "23|Blustery|大风|windy|windy", "24|Windy|有风|windy|windy", "25|Cold|冷|cold|cold",
        "26|Cloudy|阴|cloudy|cloudy", "27|Mostly Cloudy|多云|mostly_cloudy|mostly_cloudy_night",
        "28|Mostly Cloudy|多云|mostly_cloudy|mostly_cloudy_night", "29|Partly Cloudy|少云|partly_cloudy|partly_cloudy_night",
        "30|Partly Cloudy|少云|partly_cloudy|partly_cloudy_night", "31|Clear|晴|sunny|clear_night",
        "32|Sunny|晴|sunny|clear_night", "33|Fair|晴|sunny|clear_night", "34|Fair|晴|sunny|clear_night",
        "35|Mixed Rain and Hail|雨夹冰雹|hail|hail", "36|Hot|炎热|sunny|clear_night",
        "37|Isolated Thunderstorms|局部雷雨|chance_of_thunderstorm|chance_of_thunderstorm_night",
        "38|Scattered Thunderstorms|零星雷雨|chance_of_thunderstorm|chance_of_thunderstorm_night",
        "39|Scattered Thunderstorms|零星雷雨|chance_of_thunderstorm|chance_of_thunderstorm_night",
        "40|Scattered Showers|零星阵雨|chance_of_rain|chance_of_rain_night", "41|Heavy Snow|大雪|heavy_snow|heavy_snow",
        "42|Scattered Snow Showers|零星阵雪|snow|snow", "43|Heavy Snow|大雪|heavy_snow|heavy_snow",
        "44|Partly Cloudy|少云|partly_cloudy|partly_cloudy_night", "45|Thundershowers|雷阵雨|thunderstorm|thunderstorm",
        "46|Snow Showers|阵雪|snow|snow", "47|Isolated Thundershowers|局部雷阵雨|chance_of_thunderstorm|chance_of_thunderstorm_night",
        "3200|Not Available|未知|unknown|unknown"
    };

    /** Every weather-image name the code mapping uses (day, night and their "_s" small forms). */
    static boolean isWeatherImage(String name) {
        for (String row : CODES) {
            String[] f = row.split("\\|");
            for (int i = 3; i <= 4; i++) if (name.equals(f[i]) || name.equals(f[i] + "_s")) return true;
        }
        return false;
    }

    static final String[] BACKGROUNDS = {"morning_fine", "day_fine", "cockshut_fine", "day_rain", "night_fine", "night_rain"};

    /** Day codes a city's day may get; the night code follows from the day code. */
    private static final int[] DAY_CODES = {32, 34, 30, 28, 26, 11, 12, 4, 20, 9};

    static final class Day {
        LocalDate date;
        int low, high, code, nightCode;
    }

    /** Mean temperature by latitude and day of the year. */
    private static double mean(City c, LocalDate d) {
        return 25 - 0.6 * (c.lat - 22) + 12 * Math.sin(2 * Math.PI * (d.getDayOfYear() - 105) / 365.0);
    }

    /** The weather of a city on a date: the same for the same code and date. */
    static Day day(City c, LocalDate d) {
        Random r = new Random((c.code + d).hashCode());
        Day day = new Day();
        double m = mean(c, d);
        day.date = d;
        day.high = (int) Math.round(m + 3 + r.nextInt(5));
        day.low = day.high - 6 - r.nextInt(5);
        day.code = DAY_CODES[r.nextInt(DAY_CODES.length)];
        if (m < 5 && (day.code == 11 || day.code == 12 || day.code == 9)) day.code = 16;
        day.nightCode = day.code == 32 || day.code == 34 || day.code == 30 || day.code == 28 ? day.code - 1 : day.code;
        return day;
    }

    private static void tag(StringBuilder sb, String name, Object value) {
        sb.append('<').append(name).append('>').append(esc(String.valueOf(value))).append("</").append(name).append('>');
    }

    static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** WeatherDetailParser's document for the city at the given time (temperatures in °C). */
    static String weatherXml(City c, LocalDateTime now) {
        LocalDate today = now.toLocalDate();
        Day d0 = day(c, today);
        Random r = new Random((c.code + now.withMinute(0).withSecond(0).withNano(0)).hashCode());
        int hour = now.getHour();
        boolean daytime = hour >= 6 && hour < 18;
        double f = Math.max(0, Math.sin(Math.PI * (hour - 5) / 15.0));
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><weather><city>");
        tag(sb, "name", c.name); tag(sb, "nameEn", c.nameEn); tag(sb, "code", c.code);
        sb.append("</city><condition>");
        tag(sb, "temperature", Math.round(d0.low + (d0.high - d0.low) * f));
        tag(sb, "code", daytime ? d0.code : d0.nightCode);
        tag(sb, "humidity", d0.code >= 26 && d0.code <= 34 ? 25 + r.nextInt(35) : 60 + r.nextInt(35));
        tag(sb, "pressure", 1000 + r.nextInt(30));
        sb.append("<wind>"); tag(sb, "direction", r.nextInt(360)); tag(sb, "level", r.nextInt(7));
        sb.append("</wind></condition><units>"); tag(sb, "temperature", "C"); sb.append("</units>");
        for (int i = 0; i < 5; i++) {
            Day d = day(c, today.plusDays(i));
            sb.append("<forecast>");
            tag(sb, "weekday", d.date.getDayOfWeek().getDisplayName(TextStyle.SHORT, Locale.ENGLISH));
            tag(sb, "low", d.low); tag(sb, "high", d.high); tag(sb, "code", d.code); tag(sb, "nightCode", d.nightCode);
            sb.append("</forecast>");
        }
        sb.append("<livings>");
        for (String n : new String[] {"ultraviolet", "dressing", "comfort", "cold", "washcar", "sport", "tour", "night_life"}) {
            sb.append("<living>"); tag(sb, "name", n); tag(sb, "level", 1 + r.nextInt(5)); sb.append("</living>");
        }
        return sb.append("</livings></weather>").toString();
    }

    /** The Chinese text of a weather code. */
    static String codeTextCn(int code) {
        for (String row : CODES) if (row.startsWith(code + "|")) return row.split("\\|")[2];
        return "未知";
    }

    private static final Map<String, byte[]> IMAGES = new LinkedHashMap<>();

    /** A solid placeholder picture: a disc on a plain ground, colours taken from the name. */
    static synchronized byte[] image(String name, String format, int w, int h) throws IOException {
        String key = name + "." + format + w + "x" + h;
        byte[] bytes = IMAGES.get(key);
        if (bytes == null) {
            BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = img.createGraphics();
            int hash = name.hashCode();
            boolean bad = name.contains("rain") || name.contains("snow") || name.contains("thunder")
                    || name.contains("night") || name.contains("cold") || name.contains("hail") || name.contains("tornado");
            g.setColor(bad ? new Color(0x30, 0x40, 0x60) : new Color(0x60, 0xA8, 0xE8));
            g.fillRect(0, 0, w, h);
            g.setColor(new Color(0x80 | (hash & 0x7F), 0x80 | ((hash >> 8) & 0x7F), 0x80 | ((hash >> 16) & 0x7F)));
            int s = Math.min(w, h) * 2 / 3;
            g.fillOval((w - s) / 2, (h - s) / 2, s, s);
            g.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, format, out);
            bytes = out.toByteArray();
            IMAGES.put(key, bytes);
        }
        return bytes;
    }

    /** An installable-looking APK (a zip) whose content follows from its name: 64 KB of stored bytes. */
    static byte[] apk(String name) throws IOException {
        byte[] payload = new byte[64 * 1024];
        new Random(name.hashCode()).nextBytes(payload);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            ZipEntry e = new ZipEntry("assets/standin-" + name + ".bin");
            e.setTime(0); // the same bytes on every request, so that a download can resume (Range)
            e.setMethod(ZipEntry.STORED);
            e.setSize(payload.length);
            CRC32 crc = new CRC32();
            crc.update(payload);
            e.setCrc(crc.getValue());
            zip.putNextEntry(e);
            zip.write(payload);
            zip.closeEntry();
        }
        return out.toByteArray();
    }

    /** The app-more catalogue: softId|name|package|appID|version. */
    static final String[] APPS = {"1001|天气|oms.weather|11|1.1.0", "1002|阅读|oms.mspaces|12|2.0.0"};

    static String[] app(String softId) {
        for (String row : APPS) if (row.startsWith(softId + "|")) return row.split("\\|");
        return null;
    }
}
