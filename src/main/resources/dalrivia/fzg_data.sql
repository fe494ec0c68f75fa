-- Demo data of the vehicle database (tables in fzg_schema.sql).
INSERT INTO manufacturer VALUES (1, 'VW'), (2, 'Opel'), (3, 'BMW');
INSERT INTO model VALUES (10, 'Golf', 1), (11, 'Passat', 1), (12, 'Polo', 1), (20, 'Astra', 2), (21, 'Corsa', 2), (30, '3er', 3);
INSERT INTO system VALUES (100, 'ABS', 10), (101, 'Motor', 10), (102, 'Klimaanlage', 10), (110, 'Motor', 11), (200, 'ABS', 20), (300, 'Airbag', 30);
INSERT INTO function VALUES
  (1000, 'Drucksensor prüfen', 100), (1001, 'Entlüften', 100), (1010, 'Leerlauf einstellen', 101),
  (1011, 'Zahnriemen wechseln', 101), (1020, 'Kältemittel füllen', 102), (1100, 'Zahnriemen wechseln', 110),
  (2000, 'Raddrehzahlsensor prüfen', 200), (3000, 'Steuergerät codieren', 300);
