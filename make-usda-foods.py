#!/usr/bin/env python3
"""Writes src/main/assets/USDA_Foods.sqlite3 and USDA_Portions.sqlite3 from the USDA National Nutrient Database
for Standard Reference, release 24 (public domain), as Debian's package cronometer ships it:
    apt-get download cronometer && dpkg -x cronometer_*.deb /tmp/cronometer
    python3 make-usda-foods.py /tmp/cronometer/usr/share/cronometer/usda_sr24.jar
The jar is a zip: usda_sr24/foods.index lists the foods as "id|name"; usda_sr24/<id>.xml holds one food, its
<measure amount name grams/> and its <nutrient amount name/> per 100 g. The app reads both tables by column position
(database/Food_DB_Helper.java, Portion_DB_Helper.java), so the columns keep their places.
"""
import os
import sqlite3
import sys
import xml.etree.ElementTree as ET
import zipfile

ASSETS = os.path.join(os.path.dirname(os.path.abspath(__file__)), "src", "main", "assets")
FOOD_COLUMNS = ("c0, c1, food_code TEXT NOT NULL, c3, food_name TEXT NOT NULL, manufacturer TEXT, total_fat_g REAL, "
                "carb_g REAL, kcal REAL, protein_g REAL, c10, c11, c12, sugar_g REAL, fiber_g REAL, calcium_mg REAL, "
                "iron_mg REAL, c17, c18, potassium_mg REAL, sodium_mg REAL, c21, c22, c23, c24, vitamin_a_ug REAL, "
                + ", ".join("c%d" % i for i in range(26, 33)) + ", vitamin_c_mg REAL, "
                + ", ".join("c%d" % i for i in range(34, 47)) + ", cholesterol_mg REAL, saturated_fat_g REAL, "
                + ", ".join("c%d" % i for i in range(49, 68)) + ", mono_fat_g REAL, poly_fat_g REAL")
PORTION_COLUMNS = ("c0, c1, food_code TEXT NOT NULL, c3, food_name TEXT NOT NULL, supplementary TEXT, c6, c7, c8, "
                   "portion_factor REAL NOT NULL, portion_desc TEXT NOT NULL, c11, c12, is_default INTEGER NOT NULL "
                   "DEFAULT 0")
# Column <- nutrient name in the XML; vitamin_a_ug is worked out from the carotenoids below.
NUTRIENTS = {"kcal": "Energy", "total_fat_g": "Fat", "carb_g": "Carbs", "protein_g": "Protein", "sugar_g": "Sugars",
             "fiber_g": "Fiber", "calcium_mg": "Calcium", "iron_mg": "Iron", "potassium_mg": "Potassium",
             "sodium_mg": "Sodium", "vitamin_c_mg": "Vitamin C", "cholesterol_mg": "Cholesterol",
             "saturated_fat_g": "Saturated", "mono_fat_g": "Monounsaturated", "poly_fat_g": "Polyunsaturated"}
# FoodEntryManager.addWater logs water through this row; it and its portions stay as the app has always had them.
WATER = ("94000100", "Water, tap", {"calcium_mg": 3, "sodium_mg": 4},
         [(2.37, "1 cup (8 fl oz)", 1), (5.0, "1 bottle (16.9 fl oz)", 0)])


def vitamin_a_rae(values):
    """Micrograms of retinol activity equivalents; the file's "Vitamin A" is in IU, the app's goals in ug RAE."""
    parts = [values.get(name) for name in ("Retinol", "Beta-carotene", "Alpha-carotene", "Beta-cryptoxanthin")]
    if all(part is None for part in parts):
        return None
    retinol, beta, alpha, crypto = (part or 0.0 for part in parts)
    return round(retinol + beta / 12 + (alpha + crypto) / 24, 3)


def amount(text):
    return "%g" % float(text)


def main(jar):
    foods, portions = [], []
    with zipfile.ZipFile(jar) as archive:
        index = archive.read("usda_sr24/foods.index").decode("utf-8").splitlines()
        for uid in sorted(line.split("|", 1)[0] for line in index if line.strip()):
            food = ET.fromstring(archive.read("usda_sr24/%s.xml" % uid))
            name = food.get("name")
            values = {n.get("name"): float(n.get("amount")) for n in food.iter("nutrient")}
            row = {column: values.get(nutrient) for column, nutrient in NUTRIENTS.items()}
            row["vitamin_a_ug"] = vitamin_a_rae(values)
            foods.append((uid, name, row))
            measures = [(float(m.get("grams")) / 100, amount(m.get("amount")) + " " + m.get("name"))
                        for m in food.iter("measure")] or [(1.0, "100 g")]
            portions.extend((uid, name, factor, desc, int(i == 0)) for i, (factor, desc) in enumerate(measures))
    foods.append(WATER[:3])
    portions.extend((WATER[0], WATER[1]) + portion for portion in WATER[3])

    columns = ["food_code", "food_name", "vitamin_a_ug"] + list(NUTRIENTS)
    write("USDA_Foods", FOOD_COLUMNS, columns,
          [(code, name) + tuple(row.get(column) for column in columns[2:]) for code, name, row in foods])
    write("USDA_Portions", PORTION_COLUMNS, ["food_code", "food_name", "portion_factor", "portion_desc", "is_default"],
          portions)
    print("%d foods, %d portions" % (len(foods), len(portions)))


def write(table, schema, columns, rows):
    path = os.path.join(ASSETS, table + ".sqlite3")
    if os.path.exists(path):
        os.remove(path)
    db = sqlite3.connect(path)
    db.execute("CREATE TABLE %s (%s)" % (table, schema))
    db.executemany("INSERT INTO %s (%s) VALUES (%s)" % (table, ", ".join(columns), ", ".join("?" * len(columns))),
                   rows)
    db.commit()
    db.execute("VACUUM")
    db.close()


if __name__ == "__main__":
    main(sys.argv[1] if len(sys.argv) > 1 else "/usr/share/cronometer/usda_sr24.jar")
