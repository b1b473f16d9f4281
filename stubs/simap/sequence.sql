-- Stand-in for the SIMAP sequence database (db simap, table sequence; schema
-- src/main/resources/es/dornenix/prog/schema-simap.sql): the fourteen proteins of
-- stubs/blast/proteins.fasta, numbered in file order, each with the MD5 of its amino-acid sequence.
-- The first ten carry GO annotations (simap_goseqs in stubs/godb/data.sql). Loaded by stubs/start.
INSERT INTO sequence (sequenceid, md5) VALUES
(1, '12e9c9e4e2835c302e8ba615115edda3'),
(2, '4bbff14e49fc0da0d3902dab2290abdd'),
(3, 'f4ab4243622ddcc76e0b9b6d249b172a'),
(4, 'e485279d5bf21caa3b7967c566c68a5a'),
(5, '2bdff12130aec0c85a14a8e32f97d502'),
(6, 'b840eb6446f9f188023424af40675a36'),
(7, 'ebd0aa0bc77b635530a6938487b7099b'),
(8, 'cd835bc39369079207f534a9e7ba6095'),
(9, '209d686939d0b8d1ea089368150140e2'),
(10, 'd49ba1f4a8aed98459a97454e7816a64'),
(11, 'c6a0deb50c4f69619d193f0fde0517c2'),
(12, 'f7261185a5da241d8356a05c2f516fab'),
(13, '05f28127d6bac7c67501e5295713f9ca'),
(14, 'ee915f5998df46aff7fb360a301cf505');
