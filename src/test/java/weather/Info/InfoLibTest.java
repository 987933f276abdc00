/*
 * Tests InfoLib against a held local server and hand-built JSON answers. checkUpdate must queue
 * only the requests whose stored timestamps are missing or past their limit, and updateWeather
 * must decode answers into a WeatherData. The 48-hour test feeds eight rows six hours apart. It
 * checks that numeric hourly values come from a CubicSpline through those rows, while text fields
 * are copied from a nearby row. Each WeatherData comes from city(), whose timestamps are Unix
 * seconds built by minutesAgo(), so every freshness case is measured against the clock at the
 * moment of the call.
 */
package weather.Info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.seldelix.weathernow.AppHost;
import com.seldelix.weathernow.gamedata.Update;
import com.seldelix.weathernow.gamedata.WeatherData;
import com.seldelix.weathernow.utils.DateFormatter;

import java.util.ArrayList;
import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The freshness rules and the decoding of the weather server's answers. */
@RunWith(RobolectricTestRunner.class)
public class InfoLibTest {
    @Test
    public void onlyMissingOrOutdatedDataAreRequested() throws Exception {
        AppHost.launch();
        // Held answers keep the requests queued, so the queue shows what was asked for.
        AppHost.server().hold();
        // The paired ages bracket the limits: current data turn stale between 29 and 31 minutes,
        // and the 15-day forecast between 179 and 181 minutes. Each request kind is decided on its
        // own, so GB0003 and FR0001 each get only one of the two, while GB0001, with no timestamps
        // at all, gets both.
        InfoLib.checkUpdate(city("GB0001", null, null));
        InfoLib.checkUpdate(city("GB0002", minutesAgo(29), minutesAgo(179)));
        InfoLib.checkUpdate(city("GB0003", minutesAgo(31), minutesAgo(179)));
        InfoLib.checkUpdate(city("FR0001", minutesAgo(29), minutesAgo(181)));
        assertTrue(Update.isInQueue("Update Detailed:GB0001"));
        assertTrue(Update.isInQueue("Update Expanded 15:GB0001"));
        assertFalse(Update.isInQueue("Update Detailed:GB0002"));
        assertFalse(Update.isInQueue("Update Expanded 15:GB0002"));
        assertTrue(Update.isInQueue("Update Detailed:GB0003"));
        assertFalse(Update.isInQueue("Update Expanded 15:GB0003"));
        assertFalse(Update.isInQueue("Update Detailed:FR0001"));
        assertTrue(Update.isInQueue("Update Expanded 15:FR0001"));

        // Widgets and the notification get the whole URL, or null while their data are fresh.
        assertNull(InfoLib.checkUpdateW("GB0001", minutesAgo(29)));
        // A timestamp of "0" is far past any limit, so the full URL comes back instead of null.
        assertEquals(AppHost.server().base() + "/weather/detailed?debug=1&id=GB0001&lang=en",
                InfoLib.checkUpdateW("GB0001", "0"));
        // At 31 minutes the widget check and the notification check must return the same value for
        // the same city.
        assertEquals(InfoLib.checkUpdateW("GB0001", minutesAgo(31)), InfoLib.checkUpdateN("GB0001", minutesAgo(31)));
    }

    @Test
    public void eightSixHourRowsBecomeFortyEightHours() {
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < 8; i++) {
            // Row i has temperature 50+3i and precip 10i, so row 7 reads 71 and 70. Every row
            // carries the same time and day "2", so the later hours' times and days asserted below
            // cannot simply be copied from the rows.
            rows.append(i > 0 ? "," : "").append("{\"iso8601\":\"2024-06-25T12:00:00+0100\",\"day_of_week\":\"2\",")
                    .append("\"segment\":\"S").append(i).append("\",\"icon_name\":\"icon").append(i)
                    .append("\",\"temperature\":\"").append(50 + 3 * i).append("\",\"precip_prob\":\"").append(10 * i)
                    .append("\",\"comfort\":\"60\",\"humidity\":\"70\",\"dew_point\":\"40\"}");
        }
        WeatherData data = city("GB0001", null, null);
        data.setAlerts(new ArrayList<>());
        // The answer has no humidity in "current" and no wind in the rows, which is what the "-"
        // assertions below rely on.
        InfoLib.updateWeather(data, "{\"reporting_city\":\"London\",\"reporting_state\":\"England\","
                + "\"reporting_country\":\"United Kingdom\",\"local_time_offset\":\"+01:00\","
                + "\"current\":{\"temperature\":\"64\"},\"forecast_48\":[" + rows + "]}", "", false, true);
        assertEquals(48, data.getForecast48().size());
        HashMap<String, String> first = data.getForecast48().get(0);
        HashMap<String, String> last = data.getForecast48().get(47);
        // The curve starts on the first row, rises with the rows and ends on the last one (the
        // last hour reads one unit short of it, 3289 of 3290, truncated to an int).
        assertEquals("50", first.get("temperature"));
        assertEquals("0", first.get("precip_prob"));
        for (int j = 1; j < 48; j++) {
            assertTrue(Integer.parseInt(data.getForecast48().get(j).get("temperature"))
                    >= Integer.parseInt(data.getForecast48().get(j - 1).get("temperature")));
        }
        // Hour 47 reads 70 and 69 rather than the last row's 71 and 70 because it is read at 3289.
        // There, 50 + 3 × 3289/470 ≈ 70.99 and 70 × 3289/3290 ≈ 69.98, and both are truncated.
        assertEquals("70", last.get("temperature"));
        assertEquals("69", last.get("precip_prob"));
        // Rows on a straight line (3 degrees a row, rows 470 apart, hours 70 apart) give hours on
        // that line: 21/47 of a degree an hour.
        for (int j = 0; j < 47; j++) {
            // Integer division mirrors the truncation: hour 3 gives 50 + 63/47 = 51, and hour 46
            // gives 50 + 966/47 = 70.
            assertEquals(50 + 21 * j / 47, Integer.parseInt(data.getForecast48().get(j).get("temperature")));
        }
        // The first row is at noon on a Tuesday (2): hours 0-11 are Tuesday, 12-35 Wednesday and
        // 36-47 Thursday.
        assertEquals("2", data.getForecast48().get(11).get("day_of_week"));
        // Hour 12 is midnight after the noon start, so it is the first hour of the next day.
        assertEquals("3", data.getForecast48().get(12).get("day_of_week"));
        assertEquals("3", data.getForecast48().get(35).get("day_of_week"));
        assertEquals("4", last.get("day_of_week"));
        // Read at the last row itself, the curve gives that row's value.
        CubicSpline line = new CubicSpline();
        line.allocate(8);
        for (int i = 0; i < 8; i++) {
            // x is the row index times 470, the spacing the hourly checks above assume, and the y
            // values match the temperatures in the JSON rows.
            line.addPoint(i * 470, 50 + 3 * i, null, null, 0, 0, i);
        }
        line.computeCoefficients();
        // 3290 = 7 × 470 is the last row, so 71 shows the spline passes through its end point.
        // Hour 47's 70 therefore comes only from reading just short of it.
        assertEquals(71, line.evaluate(3290), 1e-9);
        assertEquals("70", data.getForecast48().get(20).get("humidity"));
        // Hours take the other fields from the nearest row: 0-2 row 0, 3-8 row 1, .., 45-47 row 7.
        assertEquals("icon0", data.getForecast48().get(2).get("icon_name"));
        // Hour 3 is half a six-hour row in and already takes row 1, so a tie goes to the later
        // row; hour 2, a third of the way in, stays on row 0.
        assertEquals("icon1", data.getForecast48().get(3).get("icon_name"));
        assertEquals("S7", last.get("segment"));
        // A field absent from every row comes out as "-" in each hour.
        assertEquals("-", last.get("wind_short"));
        // Each hour is the first row's time plus its hour.
        assertEquals(DateFormatter.parseDate("2024-06-25T12:00:00+0100").getTime() + 47 * 3600000L,
                DateFormatter.parseDate(last.get("iso8601")).getTime());
        // Top-level fields come from "current" and the root, and an absent current humidity also
        // becomes "-". Decoding a detailed answer stamps last_update_current with the present time
        // in seconds.
        assertEquals("64", data.getTemperature());
        assertEquals("-", data.getHumidity());
        assertEquals("+01:00", data.getLocalTimeOffset());
        assertFalse(data.hasAlerts());
        assertTrue(Math.abs(DateFormatter.getCurrentUnixTime() - Long.parseLong(data.getLastUpdateCurrent())) < 5);
    }

    @Test
    public void fifteenDaysAreDecodedAndAnErrorChangesNothing() {
        StringBuilder days = new StringBuilder();
        for (int i = 0; i < 15; i++) {
            // Day i is dated June 10+i at 07:00 with a high of 70+i, so day 14 is June 24 with 84;
            // the low is 55 throughout.
            days.append(i > 0 ? "," : "").append("{\"iso8601\":\"2024-06-").append(10 + i)
                    .append("T07:00:00+0100\",\"high_temp\":\"").append(70 + i).append("\",\"low_temp\":\"55\"}");
        }
        WeatherData data = city("GB0001", null, null);
        // With the fourth argument true, the answer is read as the 15-day forecast. Days keep
        // their order, a missing uv becomes "-", and last_update_forecast_15 is stamped with the
        // current time.
        InfoLib.updateWeather(data, "{\"forecast_15\":[" + days + "]}", "", true, true);
        assertEquals(15, data.getForecast15().size());
        assertEquals("2024-06-24T07:00:00+0100", data.getForecast15().get(14).get("iso8601"));
        assertEquals("84", data.getForecast15().get(14).get("high_temp"));
        assertEquals("55", data.getForecast15().get(0).get("low_temp"));
        assertEquals("-", data.getForecast15().get(0).get("uv"));
        assertTrue(Math.abs(DateFormatter.getCurrentUnixTime() - Long.parseLong(data.getLastUpdateForecast15())) < 5);

        // An error answer keeps what was there, for either request.
        data.put("last_update_forecast_15", "1000");
        InfoLib.updateWeather(data, "{\"error\":\"unknown city\"}", "", true, false);
        InfoLib.updateWeather(data, "{\"error\":\"unknown city\"}", "", false, false);
        assertEquals(15, data.getForecast15().size());
        assertEquals("1000", data.getLastUpdateForecast15());
        // Neither the 15-day decode nor the error answer to the detailed request sets the current
        // timestamp or the 48-hour list, so both stay null.
        assertNull(data.getLastUpdateCurrent());
        assertNull(data.getForecast48());
    }

    /**
     * A null timestamp leaves its key unset, which checkUpdate treats as missing data and requests
     * at once, as for GB0001.
     */
    private static WeatherData city(String id, String current, String days) {
        WeatherData data = new WeatherData();
        data.put("city_id", id);
        if (current != null) {
            data.setLastUpdateCurrent(current);
        }
        if (days != null) {
            data.put("last_update_forecast_15", days);
        }
        return data;
    }

    /**
     * Timestamps are Unix seconds as decimal strings, and 60L keeps the subtraction in long
     * arithmetic.
     */
    private static String minutesAgo(int minutes) {
        return "" + (DateFormatter.getCurrentUnixTime() - minutes * 60L);
    }
}
