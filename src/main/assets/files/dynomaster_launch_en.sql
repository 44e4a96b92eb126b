INSERT OR IGNORE INTO et (_id, name, type, start_speed, end_speed, distance, display) VALUES (1, 'RT', -1, 0.0, 0.0, 0.0, 1);
INSERT OR IGNORE INTO et (_id, name, type, start_speed, end_speed, distance, display) VALUES (2, '0-30 mph', 0, 0.0, 13.4112, 0.0, 1);
INSERT OR IGNORE INTO et (_id, name, type, start_speed, end_speed, distance, display) VALUES (3, '0-60 mph', 0, 0.0, 26.8224, 0.0, 1);
INSERT OR IGNORE INTO et (_id, name, type, start_speed, end_speed, distance, display) VALUES (4, '0-100 km/h', 0, 0.0, 27.77778, 0.0, 1);
INSERT OR IGNORE INTO et (_id, name, type, start_speed, end_speed, distance, display) VALUES (5, '60 ft', 1, 0.0, 0.0, 18.288, 1);
INSERT OR IGNORE INTO et (_id, name, type, start_speed, end_speed, distance, display) VALUES (6, '1/8 mile', 1, 0.0, 0.0, 201.168, 1);
INSERT OR IGNORE INTO et (_id, name, type, start_speed, end_speed, distance, display) VALUES (7, '1/4 mile', 1, 0.0, 0.0, 402.336, 1);
