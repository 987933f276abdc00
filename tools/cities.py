#!/usr/bin/env python3
"""Writes src/main/assets/cities.sql, the small city database utils/CityDatabaseHelper reads.

Ids are this file's own: countries 100+, regions 200+, cities 1000+ (custom_names is keyed by all
three). city_id is the id the weather server gets: country code plus four digits, one width.
"""
import os, sqlite3

OUT = os.path.join(os.path.dirname(__file__), '..', 'src', 'main', 'assets', 'cities.sql')

# code: (English name, Russian name or None)
COUNTRIES = {
    'GB': ('United Kingdom', 'Великобритания'), 'FR': ('France', 'Франция'), 'US': ('United States', 'США'),
    'DE': ('Germany', 'Германия'), 'RU': ('Russia', 'Россия'), 'UA': ('Ukraine', 'Украина'),
    'JP': ('Japan', 'Япония'), 'AU': ('Australia', 'Австралия'), 'BR': ('Brazil', 'Бразилия'),
    'AR': ('Argentina', 'Аргентина'), 'ZA': ('South Africa', 'ЮАР'), 'MX': ('Mexico', 'Мексика'),
    'CA': ('Canada', 'Канада'), 'IT': ('Italy', 'Италия'), 'ES': ('Spain', 'Испания'),
    'CN': ('China', 'Китай'), 'IN': ('India', 'Индия'), 'EG': ('Egypt', 'Египет'),
    'AD': ('Andorra', 'Андорра'), 'KR': ('South Korea', 'Южная Корея'),
}
# region (English) -> Russian name or None; '' means no region
REGIONS_RU = {'Autonomous Republic of Crimea': 'Автономная Республика Крым', 'Moscow': 'Москва'}

# name, country, region, latitude, longitude, population, Russian name, other spellings
CITIES = [
    ('London', 'GB', 'England', 51.5074, -0.1278, 8961989, 'Лондон', []),
    ('Manchester', 'GB', 'England', 53.4808, -2.2426, 553230, None, []),
    ('Edinburgh', 'GB', 'Scotland', 55.9533, -3.1883, 506520, None, []),
    ('Paris', 'FR', 'Ile-de-France', 48.8566, 2.3522, 2148271, 'Париж', []),
    ('Marseille', 'FR', "Provence-Alpes-Cote d'Azur", 43.2965, 5.3698, 870018, None, []),
    ('New York', 'US', 'New York', 40.7128, -74.0060, 8336817, 'Нью-Йорк', ['NYC']),
    ('Los Angeles', 'US', 'California', 34.0522, -118.2437, 3979576, 'Лос-Анджелес', []),
    ('San Francisco', 'US', 'California', 37.7749, -122.4194, 873965, 'Сан-Франциско', []),
    ('Chicago', 'US', 'Illinois', 41.8781, -87.6298, 2693976, None, []),
    ('Salt Lake City', 'US', 'Utah', 40.7608, -111.8910, 200133, None, []),
    ('New Orleans', 'US', 'Louisiana', 29.9511, -90.0715, 383997, None, []),
    ('Berlin', 'DE', 'Berlin', 52.5200, 13.4050, 3644826, 'Берлин', []),
    ('Munich', 'DE', 'Bavaria', 48.1351, 11.5820, 1471508, 'Мюнхен', ['München', 'Muenchen']),
    ('Moscow', 'RU', 'Moscow', 55.7558, 37.6173, 12506468, 'Москва', ['Moskva']),
    ('Saint Petersburg', 'RU', 'Saint Petersburg', 59.9311, 30.3609, 5383890, 'Санкт-Петербург', ['St Petersburg']),
    ('Nizhny Novgorod', 'RU', 'Nizhny Novgorod Oblast', 56.2965, 43.9361, 1252236, 'Нижний Новгород', []),
    ('Kyiv', 'UA', 'Kyiv', 50.4501, 30.5234, 2884000, 'Киев', ['Kiev', 'Київ']),
    ('Kharkiv', 'UA', 'Kharkiv Oblast', 49.9935, 36.2304, 1430885, 'Харьков', []),
    ('Odesa', 'UA', 'Odesa Oblast', 46.4825, 30.7233, 1015826, 'Одесса', ['Odessa']),
    ('Simferopol', 'UA', 'Autonomous Republic of Crimea', 44.9521, 34.1024, 341799, 'Симферополь', []),
    ('Yalta', 'UA', 'Autonomous Republic of Crimea', 44.4952, 34.1663, 76746, 'Ялта', []),
    ('Sevastopol', 'UA', '', 44.6166, 33.5254, 443211, 'Севастополь', []),
    ('Tokyo', 'JP', 'Tokyo', 35.6762, 139.6503, 13960000, 'Токио', []),
    ('Osaka', 'JP', 'Osaka', 34.6937, 135.5023, 2691000, None, []),
    ('Sydney', 'AU', 'New South Wales', -33.8688, 151.2093, 5312000, 'Сидней', []),
    ('Melbourne', 'AU', 'Victoria', -37.8136, 144.9631, 5078000, None, []),
    ('Rio de Janeiro', 'BR', 'Rio de Janeiro', -22.9068, -43.1729, 6748000, 'Рио-де-Жанейро', []),
    ('Sao Paulo', 'BR', 'Sao Paulo', -23.5505, -46.6333, 12330000, 'Сан-Паулу', ['São Paulo']),
    ('Buenos Aires', 'AR', 'Buenos Aires', -34.6037, -58.3816, 2890151, 'Буэнос-Айрес', []),
    ('Cape Town', 'ZA', 'Western Cape', -33.9249, 18.4241, 4618000, 'Кейптаун', []),
    ('Mexico City', 'MX', 'Mexico City', 19.4326, -99.1332, 9209944, 'Мехико', []),
    ('Toronto', 'CA', 'Ontario', 43.6532, -79.3832, 2731571, 'Торонто', []),
    ('Vancouver', 'CA', 'British Columbia', 49.2827, -123.1207, 675218, None, []),
    ('Rome', 'IT', 'Lazio', 41.9028, 12.4964, 2873000, 'Рим', ['Roma']),
    ('Madrid', 'ES', 'Madrid', 40.4168, -3.7038, 3223000, 'Мадрид', []),
    ('Barcelona', 'ES', 'Catalonia', 41.3874, 2.1686, 1620000, 'Барселона', []),
    ('Beijing', 'CN', 'Beijing', 39.9042, 116.4074, 21540000, 'Пекин', ['Peking']),
    ('New Delhi', 'IN', 'Delhi', 28.6139, 77.2090, 249998, 'Нью-Дели', []),
    ('Mumbai', 'IN', 'Maharashtra', 19.0760, 72.8777, 12442373, 'Мумбаи', ['Bombay']),
    ('Cairo', 'EG', 'Cairo', 30.0444, 31.2357, 9540000, 'Каир', []),
    ('Andorra la Vella', 'AD', '', 42.5063, 1.5218, 22256, 'Андорра-ла-Велья', []),
    ('Seoul', 'KR', 'Seoul', 37.5665, 126.9780, 9776000, 'Сеул', []),
]

if os.path.exists(OUT):
    os.remove(OUT)
db = sqlite3.connect(OUT)
db.executescript('''
PRAGMA journal_mode=DELETE;
CREATE TABLE android_metadata (locale TEXT);
CREATE TABLE custom_cities (city_id TEXT NOT NULL, geonameid INTEGER NOT NULL, asciiname TEXT NOT NULL,
  latitude REAL NOT NULL, longitude REAL NOT NULL, country TEXT NOT NULL,
  country_geonameid INTEGER NOT NULL, region_geonameid INTEGER NOT NULL DEFAULT 0,
  population INTEGER NOT NULL DEFAULT 0);
CREATE TABLE custom_names (geonameid INTEGER NOT NULL, isoLanguage TEXT NOT NULL, alternateName TEXT NOT NULL);
CREATE TABLE custom_alternate (alternateName TEXT NOT NULL, geonameid INTEGER NOT NULL);
''')
db.execute("INSERT INTO android_metadata VALUES ('en_US')")
names = []
country_ids = {}
for n, (cc, (en, ru)) in enumerate(COUNTRIES.items()):
    country_ids[cc] = 100 + n
    names += [(100 + n, 'en', en), (100 + n, 'ru', ru)]
region_ids = {}
per_country = {}
for i, (name, cc, region, lat, lon, pop, ru, other) in enumerate(CITIES):
    gid = 1000 + i
    if region and (cc, region) not in region_ids:
        rid = region_ids[(cc, region)] = 200 + len(region_ids)
        names.append((rid, 'en', region))
        if REGIONS_RU.get(region):
            names.append((rid, 'ru', REGIONS_RU[region]))
    per_country[cc] = per_country.get(cc, 0) + 1
    city_id = '%s%04d' % (cc, per_country[cc])
    db.execute('INSERT INTO custom_cities VALUES (?,?,?,?,?,?,?,?,?)',
               (city_id, gid, name, lat, lon, cc, country_ids[cc], region_ids.get((cc, region), 0), pop))
    names.append((gid, 'en', name))
    if ru:
        names.append((gid, 'ru', ru))
    # The search drops the typed spaces, so every spaced spelling also has a row without them.
    spellings = [name] + other + ([ru] if ru else [])
    for s in dict.fromkeys(spellings + [s.replace(' ', '') for s in spellings]):
        db.execute('INSERT INTO custom_alternate VALUES (?,?)', (s, gid))
db.executemany('INSERT INTO custom_names VALUES (?,?,?)', [r for r in names if r[2]])
db.execute('PRAGMA user_version=1')
db.commit()
db.execute('VACUUM')
db.close()
print(OUT, os.path.getsize(OUT))
