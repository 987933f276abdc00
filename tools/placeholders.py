#!/usr/bin/env python3
"""Writes the placeholder art (plain shapes, colours, a 3x5 pixel font), the two beeps and the font
copies under src/main. Flags follow the countries of assets/cities.sql (run tools/cities.py first).
Needs only python3 and Debian's fonts-roboto-unhinted."""
import math, os, shutil, sqlite3, struct, wave, zlib

MAIN = os.path.join(os.path.dirname(os.path.abspath(__file__)), '..', 'src', 'main')
DRAW, RAW, ASSETS = MAIN + '/res/drawable-nodpi', MAIN + '/res/raw', MAIN + '/assets'
GLYPHS = dict(zip('ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789-./%!+° ', (
    '75755 65656 74447 65556 74647 74644 74557 55755 72227 11157 55655 44447 57755 65555 75557 75744 '
    '75571 65655 74717 72222 55557 55552 55775 55255 55222 71247 75557 26227 71747 71317 55711 74717 '
    '74757 71122 75757 75717 00700 00002 11244 51245 22202 02720 25200 00000').split()))


def rgb(h, a=255):
    if len(h) == 9:  # #AARRGGBB
        return rgb('#' + h[3:], int(h[1:3], 16))
    return (int(h[1:3], 16), int(h[3:5], 16), int(h[5:7], 16), a)


class Img:
    def __init__(self, w, h, bg=(0, 0, 0, 0)):
        self.w, self.h, self.px = w, h, [list(bg) for _ in range(w * h)]

    def put(self, x, y, c):
        if 0 <= x < self.w and 0 <= y < self.h:
            self.px[y * self.w + x] = list(c)

    def rect(self, x0, y0, x1, y1, c):
        for y in range(int(y0), int(y1)):
            for x in range(int(x0), int(x1)):
                self.put(x, y, c)

    def shape(self, kind, c, x0=0, y0=0, x1=None, y1=None, k=1.0):
        """Fills one shape inside the box, tested on coordinates u, v in -1..1 (k shrinks it)."""
        x1, y1 = x1 or self.w, y1 or self.h
        for y in range(int(y0), int(y1)):
            for x in range(int(x0), int(x1)):
                u = ((x + .5 - x0) / (x1 - x0) * 2 - 1) / k
                v = ((y + .5 - y0) / (y1 - y0) * 2 - 1) / k
                if SHAPES[kind](u, v):
                    self.put(x, y, c)

    def text(self, s, cx, cy, scale, c):
        """Centres s at (cx, cy) in the 3x5 font."""
        s = s.upper()
        x = int(cx - (len(s) * 4 - 1) * scale / 2)
        y = int(cy - 5 * scale / 2)
        for ch in s:
            for row, bits in enumerate(GLYPHS.get(ch, '00000')):
                for col in range(3):
                    if int(bits) >> (2 - col) & 1:
                        self.rect(x + col * scale, y + row * scale, x + (col + 1) * scale, y + (row + 1) * scale, c)
            x += 4 * scale

    def save(self, path):
        os.makedirs(os.path.dirname(path), exist_ok=True)
        rows = b''.join(b'\0' + bytes(v for p in self.px[y * self.w:(y + 1) * self.w] for v in p) for y in range(self.h))
        chunk = lambda t, d: struct.pack('>I', len(d)) + t + d + struct.pack('>I', zlib.crc32(t + d))
        with open(path, 'wb') as f:
            f.write(b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', self.w, self.h, 8, 6, 0, 0, 0))
                    + chunk(b'IDAT', zlib.compress(rows, 9)) + chunk(b'IEND', b''))


SHAPES = {
    'circle': lambda u, v: u * u + v * v <= .8,
    'ring': lambda u, v: .4 <= u * u + v * v <= .8,
    'arc': lambda u, v: .4 <= u * u + v * v <= .8 and not (u > 0 and v < 0),
    'cloud': lambda u, v: (u / .95) ** 2 + (v / .6) ** 2 <= 1,
    'drop': lambda u, v: u * u + (v - .3) ** 2 <= .36 or (-.9 <= v <= .3 and abs(u) <= (v + .9) / 2),
    'diamond': lambda u, v: abs(u) + abs(v) <= .9,
    'bars': lambda u, v: abs(u) <= .9 and abs(v) <= .9 and int((v + .9) * 2.8) % 2 == 0,
    'up': lambda u, v: -.85 <= v <= .85 and abs(u) <= (v + .85) * .55,
    'down': lambda u, v: -.85 <= v <= .85 and abs(u) <= (.85 - v) * .55,
    'square': lambda u, v: max(abs(u), abs(v)) <= .85,
    'house': lambda u, v: (abs(u) <= .6 and 0 <= v <= .85) or (-.85 <= v < 0 and abs(u) <= (v + .85) * 1.05),
}
# icon code -> (shape, colour); the notification groups them as WeatherNow_Service.iconPrefixFor does
ICONS = {
    'sunny': ('circle', '#FFD21F'), 'mostly_sunny': ('circle', '#FFB020'), 'partly_cloudy': ('cloud', '#D8CC88'),
    'cloudy': ('cloud', '#8C8C8C'), 'mostly_cloudy': ('cloud', '#A4A4A4'), 'passing_clouds': ('cloud', '#BCBCBC'),
    'high_clouds': ('cloud', '#D4D4DC'), 'night_clear': ('circle', '#1E2A78'), 'night_c': ('circle', '#28368C'),
    'night_mostly_clear': ('circle', '#34449C'), 'night_partly_cloudy': ('cloud', '#3A4A8C'),
    'night_mostly_cloudy': ('cloud', '#4A5570'), 'night_mc': ('cloud', '#56607C'), 'night_high_clouds': ('cloud', '#5C6894'),
    'rain': ('drop', '#2F6FE0'), 'showers': ('drop', '#4A8CF0'), 'heavy_rain': ('drop', '#1840B0'),
    'sprinkles': ('drop', '#7AB0F5'), 'night_sprinkles': ('drop', '#2C5496'), 'sleet': ('drop', '#88AECC'),
    'snow_rain_mix': ('diamond', '#A8C8EC'), 'snow': ('diamond', '#EEF3FF'), 'light_snow': ('diamond', '#FFFFFF'),
    'heavy_snow': ('diamond', '#CFDDF5'), 'dense_fog': ('bars', '#9A9A90'), 'early_fog': ('bars', '#C4C4B8'),
    'light_fog': ('bars', '#DCDCD0'), 'ice_fog': ('bars', '#C4E0EA'), 'haze': ('bars', '#D8C498'),
    'tstorms': ('down', '#7A3FB0'), 'scattered_tstorms': ('down', '#9C64CC'), 'severe_tstorms': ('down', '#561C8C'),
    'night_thunderstorms': ('down', '#3A2A80'), 'hurricane': ('up', '#D02020'), 'tornado': ('up', '#A83030'),
    'sandstorm': ('up', '#C89040'), 'flood': ('up', '#E05A20'), 'hail': ('up', '#E07878'),
    'cw_no_report_icon': ('square', '#808080'), 'empty': ('ring', '#B0B0B0'),
}
NOTIFY = {'alert': '#E03030', 'clouds': '#9A9A9A', 'fog': '#C8C8B8', 'moon': '#24307E', 'rain': '#2F6FE0',
          'snow': '#E8F0FF', 'sun': '#FFD21F', 'thunder': '#7A3FB0'}
TABS = {'home': 'house', 'forecast': 'bars', 'maps': 'diamond', 'cities': 'square', 'settings': 'ring'}
LEGENDS = {  # name: (low end, label, high end, colours low to high)
    'clouds': ('0', 'CLOUDS %', '100', '#303040 #606070 #9090A0 #C0C0C8 #F0F0F0'),
    'precip': ('0', 'PRECIP MM/H', '50', '#C0E0FF #60A0F0 #2060D0 #6030C0 #C020A0'),
    'temp_c': ('-40', 'TEMP °C', '40', '#8020C0 #2060E0 #20C0E0 #40C040 #F0E020 #F08020 #E02020'),
    'temp_f': ('-40', 'TEMP °F', '104', '#8020C0 #2060E0 #20C0E0 #40C040 #F0E020 #F08020 #E02020'),
    'pressure_mb': ('950', 'PRESSURE MB', '1050', '#4040C0 #40A0E0 #E0E0E0 #E0A040 #C04040'),
    'pressure_inches': ('28', 'PRESSURE INHG', '31', '#4040C0 #40A0E0 #E0E0E0 #E0A040 #C04040'),
    'pressure_mm': ('710', 'PRESSURE MMHG', '790', '#4040C0 #40A0E0 #E0E0E0 #E0A040 #C04040'),
    'pressure_kpa': ('95', 'PRESSURE KPA', '105', '#4040C0 #40A0E0 #E0E0E0 #E0A040 #C04040'),
    'wind_mph': ('0', 'WIND MPH', '70', '#E0F0E0 #80D080 #E0E040 #E08030 #C02020'),
    'wind_kmh': ('0', 'WIND KM/H', '110', '#E0F0E0 #80D080 #E0E040 #E08030 #C02020'),
    'wind_ms': ('0', 'WIND M/S', '30', '#E0F0E0 #80D080 #E0E040 #E08030 #C02020'),
    'wind_knots': ('0', 'WIND KNOTS', '60', '#E0F0E0 #80D080 #E0E040 #E08030 #C02020'),
}
# drawables the layouts name: (width, height, background, shape, colour, word)
LAYOUT_ART = {
    '____bg': (90, 160, '#0E1A3A', None, None, None), '____bg_icon': (128, 128, None, 'circle', '#FFD21F', None),
    '____bg_btn': (240, 56, '#1E64C8', None, None, None), '_bar_city_bg': (16, 16, '#80202830', None, None, None),
    '_progress': (48, 48, None, 'arc', '#E0E0E0', None), '__alerts_icon': (48, 48, None, 'up', '#E02020', '!'),
    'button_geo': (64, 64, '#2E7D32', None, None, 'GPS'), '_search_mic': (64, 64, '#5D4037', None, None, 'MIC'),
    'button_detailed': (64, 64, '#37474F', None, None, 'MORE'), 'icon_add': (48, 48, None, 'circle', '#43A047', '+'),
    'icon_delete_list_button': (64, 64, '#D32F2F', None, None, 'DEL'),
}
BLACK, WHITE = (0, 0, 0, 255), (255, 255, 255, 255)


def ink(c):
    """Readable text colour on c."""
    return BLACK if c[0] * .3 + c[1] * .59 + c[2] * .11 > 140 else WHITE


def png(name, w, h, bg=(0, 0, 0, 0), shape=None, colour=None, label=None, scale=2, folder=DRAW):
    im = Img(w, h, bg)
    if shape:
        im.shape(shape, rgb(colour))
    if label:
        im.text(label, w / 2, h / 2, scale, ink(rgb(colour) if colour else bg))
    im.save('%s/%s.png' % (folder, name))
    return im


def drawables():
    for code, (shape, colour) in ICONS.items():
        png('_weather_icon_' + code, 64, 64, shape=shape, colour=colour)
        png('_weather_icon_s_' + code, 32, 32, shape=shape, colour=colour)
    for cond, colour in NOTIFY.items():  # "__rain_12" is 12, "__rain__5" is -5 (WeatherNow_Service)
        for t in range(-40, 121):
            im = Img(32, 32)
            im.shape('circle', rgb(colour), k=1.12)
            im.text(str(t), 16, 16, 2, (0, 0, 0, 0))  # the number is cut out, so it shows in the status bar too
            im.save('%s/__%s_%s%d.png' % (DRAW, cond, '_' if t < 0 else '', abs(t)))
    png('__empty', 32, 32, shape='ring', colour='#B0B0B0')
    for tab, shape in TABS.items():
        png('icon_' + tab, 64, 64, shape=shape, colour='#9A9A9A')
        png('icon_%s_sel' % tab, 64, 64, shape=shape, colour='#FF9800')
    for name, (lo, label, hi, colours) in LEGENDS.items():
        im, cs = Img(256, 32, WHITE), colours.split()
        for i, c in enumerate(cs):
            im.rect(i * 256 / len(cs), 0, (i + 1) * 256 / len(cs), 18, rgb(c))
        im.text(lo, 4 + len(lo) * 4, 25, 2, BLACK)
        im.text(label, 128, 25, 2, BLACK)
        im.text(hi, 252 - len(hi) * 4, 25, 2, BLACK)
        im.save('%s/legend_%s.png' % (DRAW, name))
    png('map_button_map', 96, 48, rgb('#304050'), label='MAP', scale=3)
    png('map_button_earth', 96, 48, rgb('#305030'), label='EARTH', scale=3)
    png('fon_bg', 280, 400, rgb('#2A3550'))
    png('___48b', 32, 58, (255, 255, 255, 48))
    png('___48r', 16, 16, shape='drop', colour='#2F6FE0')
    png('___48s', 16, 16, shape='diamond', colour='#E8F0FF')
    png('texture_sun', 64, 64, shape='circle', colour='#FFF4C0')
    for name, (w, h, bg, shape, colour, word) in LAYOUT_ART.items():
        png(name, w, h, rgb(bg) if bg else (0, 0, 0, 0), shape, colour, word, 2 if word and len(word) > 3 else 3 if word and len(word) > 1 else 6)
    for name in ('_forecast_legend15', '_forecast_legend48'):  # a vertical temperature scale, warm on top
        im, cs = Img(32, 128), LEGENDS['temp_c'][3].split()[::-1]
        for i, c in enumerate(cs):
            im.rect(8, i * 128 / len(cs), 24, (i + 1) * 128 / len(cs), rgb(c))
        im.save('%s/%s.png' % (DRAW, name))
    for i in range(5):
        im = Img(32, 32)
        im.shape('circle', rgb('#FF5030', 255 - 40 * i), k=.35 + .15 * i)
        im.save('%s/point%02d.png' % (DRAW, i))


def textures():
    land = [(-130, 25, -65, 50), (-165, 50, -60, 72), (-110, 15, -85, 25), (-80, -20, -35, 10), (-75, -55, -55, -20),
            (-10, 36, 40, 70), (-17, 5, 50, 35), (10, -35, 40, 5), (40, 10, 145, 75), (113, -39, 153, -11)]
    for name, w in (('1k5', 128), ('2k5', 256), ('4k5', 512)):  # equirectangular, 2:1
        im, h = Img(w, w // 2, rgb('#1B4F8A')), w // 2
        for x0, y0, x1, y1 in land:
            im.rect((x0 + 180) * w / 360, (90 - y1) * h / 180, (x1 + 180) * w / 360, (90 - y0) * h / 180, rgb('#3C8D3C'))
        im.rect(0, 0, w, h / 18, WHITE)
        im.rect(0, h * 17 / 18, w, h, WHITE)
        im.save('%s/texture_earthmap%s.png' % (RAW, name))
    im = Img(64, 64, rgb('#03040C'))  # one square face, used for all six
    for i in range(40):
        im.put(i * 37 % 64, i * 23 % 64, (220, 220, 255, 255))
    im.save(RAW + '/texture_skybox.png')


def sounds():
    for name, ms, hz in (('sound_click', 50, 1500), ('sound_update_done', 180, 880)):
        n = 22050 * ms // 1000
        with wave.open('%s/%s.wav' % (RAW, name), 'wb') as w:
            w.setnchannels(1), w.setsampwidth(2), w.setframerate(22050)
            w.writeframes(b''.join(struct.pack('<h', int(12000 * math.sin(2 * math.pi * hz * i / 22050) * min(1, (n - i) / 200)))
                                   for i in range(n)))


def assets():
    src = '/usr/share/fonts/truetype/roboto/unhinted/RobotoTTF/Roboto-%s.ttf'
    for name, style in (('roman.otf', 'Regular'), ('light.otf', 'Light'), ('thin.otf', 'Thin'), ('12887.ttf', 'Regular'),
                        ('helveticaneuecyrbold.otf', 'Bold'), ('roboto_light.ttf', 'Light'), ('roboto_regular.ttf', 'Regular')):
        os.makedirs(ASSETS + '/fonts', exist_ok=True)
        shutil.copyfile(src % style, ASSETS + '/fonts/' + name)
    codes = [r[0].lower() for r in sqlite3.connect(ASSETS + '/cities.sql').execute('SELECT DISTINCT country FROM custom_cities')]
    for i, cc in enumerate(sorted(set(codes) | {'ru', 'ua'})):
        h, c = i * 0.618034 % 1, None  # hue by golden ratio: neighbours differ
        c = '#%02X%02X%02X' % tuple(int(255 * (.35 + .55 * max(0, min(1, abs((h * 6 + k) % 6 - 3) - 1)))) for k in (0, 4, 2))
        png('z_flag_' + cc, 64, 64, rgb(c), label=cc, scale=5, folder=ASSETS + '/flags/b')
        png('z_flag_' + cc, 32, 32, rgb(c), label=cc, scale=2, folder=ASSETS + '/flags/s')
    im = Img(64, 64)
    im.shape('up', rgb('#E02020'))
    im.text('!', 32, 38, 4, WHITE)
    im.save(ASSETS + '/flags/b/z_flag_alert.png')


if __name__ == '__main__':
    for d in (DRAW, RAW):
        os.makedirs(d, exist_ok=True)
    drawables(), textures(), sounds(), assets()
