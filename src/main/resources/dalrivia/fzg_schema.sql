-- Tables of the vehicle database that dalrivia.FzgDataProvider_SQL reads (FzgAuswahlTest).
CREATE TABLE manufacturer (id INT PRIMARY KEY, name VARCHAR(100) NOT NULL);
CREATE TABLE model (id INT PRIMARY KEY, name VARCHAR(100) NOT NULL, manufacturer INT NOT NULL REFERENCES manufacturer(id));
CREATE TABLE system (id INT PRIMARY KEY, name VARCHAR(100) NOT NULL, model INT NOT NULL REFERENCES model(id));
CREATE TABLE function (id INT PRIMARY KEY, name VARCHAR(100) NOT NULL, system INT NOT NULL REFERENCES system(id));
