-- Database, user and tables of the build jobs; run as MariaDB's root: mysql < db/schema.sql
CREATE DATABASE IF NOT EXISTS builds;
CREATE USER IF NOT EXISTS 'builds'@'localhost' IDENTIFIED BY 'builds';
GRANT ALL PRIVILEGES ON builds.* TO 'builds'@'localhost';
USE builds;

CREATE TABLE IF NOT EXISTS c_user (
	id INT AUTO_INCREMENT PRIMARY KEY,
	refCode VARCHAR(64),
	username VARCHAR(128),
	isBuild TINYINT NOT NULL DEFAULT 0
);

CREATE TABLE IF NOT EXISTS c_game (
	id INT AUTO_INCREMENT PRIMARY KEY,
	isOnline TINYINT NOT NULL DEFAULT 0,
	isSms TINYINT NOT NULL DEFAULT 0
);

CREATE TABLE IF NOT EXISTS c_build_game (
	userId INT NOT NULL,
	gameId INT NOT NULL,
	isBuild TINYINT NOT NULL DEFAULT 0,
	PRIMARY KEY (userId, gameId)
);

-- create_date in Unix seconds, as FROM_UNIXTIME reads it
CREATE TABLE IF NOT EXISTS c_game_file (
	id INT AUTO_INCREMENT PRIMARY KEY,
	gameId INT NOT NULL,
	filename VARCHAR(255) NOT NULL,
	extension VARCHAR(16) NOT NULL,
	create_date INT UNSIGNED NOT NULL
);
