-- The tables of the build jobs, loaded into each database of db/setup.sql: mysql builds < db/schema.sql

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
