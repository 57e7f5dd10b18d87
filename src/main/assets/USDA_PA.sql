-- Makes USDA_PA.sqlite3: sqlite3 USDA_PA.sqlite3 < USDA_PA.sql
-- Read by position (database/PA_DB_Helper.java); any non-empty type column means true, so "no" is NULL.
PRAGMA journal_mode=DELETE;
CREATE TABLE USDA_PA (c0, compcode TEXT NOT NULL, mets REAL NOT NULL, c3, c4, description TEXT NOT NULL, c6, c7, c8, c9, aerobic TEXT, strength TEXT, flexibility TEXT);
INSERT INTO USDA_PA (compcode, mets, description, aerobic, strength, flexibility) VALUES ('01015', 4.0, 'Bicycling, leisurely, under 10 mph', '1', NULL, NULL);
INSERT INTO USDA_PA (compcode, mets, description, aerobic, strength, flexibility) VALUES ('01020', 6.8, 'Bicycling, 10-11.9 mph, light effort', '1', NULL, NULL);
INSERT INTO USDA_PA (compcode, mets, description, aerobic, strength, flexibility) VALUES ('02010', 6.8, 'Stationary bike, moderate effort', '1', NULL, NULL);
INSERT INTO USDA_PA (compcode, mets, description, aerobic, strength, flexibility) VALUES ('02050', 3.5, 'Weight lifting, light or moderate effort', NULL, '1', NULL);
INSERT INTO USDA_PA (compcode, mets, description, aerobic, strength, flexibility) VALUES ('02054', 3.8, 'Resistance bands or calisthenics, moderate', NULL, '1', NULL);
INSERT INTO USDA_PA (compcode, mets, description, aerobic, strength, flexibility) VALUES ('02101', 2.3, 'Stretching, mild', NULL, NULL, '1');
INSERT INTO USDA_PA (compcode, mets, description, aerobic, strength, flexibility) VALUES ('02150', 2.5, 'Yoga, hatha', NULL, '1', '1');
INSERT INTO USDA_PA (compcode, mets, description, aerobic, strength, flexibility) VALUES ('03025', 5.0, 'Dancing, general', '1', NULL, NULL);
INSERT INTO USDA_PA (compcode, mets, description, aerobic, strength, flexibility) VALUES ('05020', 3.5, 'Cleaning house, moderate effort', NULL, NULL, NULL);
INSERT INTO USDA_PA (compcode, mets, description, aerobic, strength, flexibility) VALUES ('08245', 3.8, 'Gardening, general', NULL, '1', NULL);
INSERT INTO USDA_PA (compcode, mets, description, aerobic, strength, flexibility) VALUES ('12020', 7.0, 'Jogging, general', '1', NULL, NULL);
INSERT INTO USDA_PA (compcode, mets, description, aerobic, strength, flexibility) VALUES ('12150', 9.8, 'Running, 6 mph', '1', NULL, NULL);
INSERT INTO USDA_PA (compcode, mets, description, aerobic, strength, flexibility) VALUES ('15055', 6.5, 'Basketball, general', '1', NULL, NULL);
INSERT INTO USDA_PA (compcode, mets, description, aerobic, strength, flexibility) VALUES ('15255', 4.8, 'Golf, walking and carrying clubs', '1', NULL, NULL);
INSERT INTO USDA_PA (compcode, mets, description, aerobic, strength, flexibility) VALUES ('17150', 2.0, 'Walking, household', NULL, NULL, NULL);
INSERT INTO USDA_PA (compcode, mets, description, aerobic, strength, flexibility) VALUES ('17160', 3.5, 'Walking for pleasure', '1', NULL, NULL);
INSERT INTO USDA_PA (compcode, mets, description, aerobic, strength, flexibility) VALUES ('17200', 3.5, 'Walking, 3.0 mph, moderate pace', '1', NULL, NULL);
INSERT INTO USDA_PA (compcode, mets, description, aerobic, strength, flexibility) VALUES ('17220', 5.0, 'Walking, 4.0 mph, brisk pace', '1', NULL, NULL);
INSERT INTO USDA_PA (compcode, mets, description, aerobic, strength, flexibility) VALUES ('17080', 6.0, 'Hiking, cross country', '1', NULL, NULL);
INSERT INTO USDA_PA (compcode, mets, description, aerobic, strength, flexibility) VALUES ('18310', 6.0, 'Swimming, leisurely', '1', NULL, NULL);
INSERT INTO USDA_PA (compcode, mets, description, aerobic, strength, flexibility) VALUES ('18240', 5.5, 'Water aerobics', '1', NULL, '1');
INSERT INTO USDA_PA (compcode, mets, description, aerobic, strength, flexibility) VALUES ('15670', 3.0, 'Tai chi', NULL, NULL, '1');
