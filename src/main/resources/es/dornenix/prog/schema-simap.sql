-- The SIMAP sequence database (simap.SimapDBAccess; settings simap.database.host, dbname, user, pwd).
CREATE TABLE sequence (
  sequenceid  INT         NOT NULL,
  md5         VARCHAR(32) NOT NULL,
  PRIMARY KEY (sequenceid),
  KEY (md5)
);
