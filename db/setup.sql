-- The jobs' database, the tests' database and their user; run as MariaDB's root: mysql < db/setup.sql
CREATE DATABASE IF NOT EXISTS builds;
CREATE DATABASE IF NOT EXISTS builds_test;
CREATE USER IF NOT EXISTS 'builds'@'localhost' IDENTIFIED BY 'builds';
GRANT ALL PRIVILEGES ON builds.* TO 'builds'@'localhost';
GRANT ALL PRIVILEGES ON builds_test.* TO 'builds'@'localhost';
