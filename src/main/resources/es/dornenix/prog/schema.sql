-- The GO/annotation database (settings Dbacces.dbhost, dbname, dbuser, dbpasswd): the tables and
-- columns the program's queries use. Tables 1-11 have the layout of the GO MySQL dumps ("assocdb",
-- with "seqdb" for seq and gene_product_seq); gi2uniprot is the program's own, filled by Tools >
-- Import PIR mapping; gene_info and gene2accession hold the NCBI Gene files (protein_accession as
-- "accession.version").

-- GO terms, plus the top node 'all' and the relation terms (term2term.relationship_type_id)
CREATE TABLE term (
  id         INT          NOT NULL,
  name       VARCHAR(255) NOT NULL,
  term_type  VARCHAR(55)  NOT NULL,
  acc        VARCHAR(255) NOT NULL,
  is_root    INT          NOT NULL DEFAULT 0,
  PRIMARY KEY (id),
  UNIQUE KEY (acc),
  KEY (name)
);

-- direct links: term1 = parent, term2 = child
CREATE TABLE term2term (
  relationship_type_id  INT NOT NULL,
  term1_id              INT NOT NULL,
  term2_id              INT NOT NULL,
  KEY (term1_id),
  KEY (term2_id)
);

-- transitive closure: term1 = ancestor, term2 = descendant, with the distance-0 row of every term
CREATE TABLE graph_path (
  term1_id  INT NOT NULL,
  term2_id  INT NOT NULL,
  distance  INT NOT NULL,
  KEY (term1_id),
  KEY (term2_id)
);

CREATE TABLE term_definition (
  term_id          INT  NOT NULL,
  term_definition  TEXT NOT NULL,
  PRIMARY KEY (term_id)
);

CREATE TABLE instance_data (
  release_name  VARCHAR(255) NOT NULL
);

CREATE TABLE species (
  id            INT NOT NULL,
  ncbi_taxa_id  INT NOT NULL,
  PRIMARY KEY (id),
  KEY (ncbi_taxa_id)
);

CREATE TABLE dbxref (
  id           INT          NOT NULL,
  xref_dbname  VARCHAR(55)  NOT NULL,
  xref_key     VARCHAR(255) NOT NULL,
  PRIMARY KEY (id),
  KEY (xref_key)
);

CREATE TABLE gene_product (
  id          INT          NOT NULL,
  symbol      VARCHAR(128) NOT NULL,
  dbxref_id   INT          NOT NULL,
  species_id  INT          NOT NULL,
  PRIMARY KEY (id),
  KEY (symbol),
  KEY (dbxref_id)
);

CREATE TABLE gene_product_synonym (
  gene_product_id  INT          NOT NULL,
  product_synonym  VARCHAR(255) NOT NULL,
  KEY (gene_product_id),
  KEY (product_synonym)
);

CREATE TABLE association (
  id               INT NOT NULL,
  term_id          INT NOT NULL,
  gene_product_id  INT NOT NULL,
  PRIMARY KEY (id),
  KEY (term_id),
  KEY (gene_product_id)
);

-- every association has at least one evidence row (MakeMapping reads the code of each)
CREATE TABLE evidence (
  code            VARCHAR(8) NOT NULL,
  association_id  INT        NOT NULL,
  KEY (association_id)
);

CREATE TABLE seq (
  id           INT         NOT NULL,
  seq_len      INT         NOT NULL,
  md5checksum  VARCHAR(32) NOT NULL,
  PRIMARY KEY (id),
  KEY (md5checksum)
);

CREATE TABLE gene_product_seq (
  gene_product_id  INT NOT NULL,
  seq_id           INT NOT NULL,
  KEY (gene_product_id),
  KEY (seq_id)
);

CREATE TABLE gene_product_count (
  term_id        INT NOT NULL,
  product_count  INT NOT NULL,
  KEY (term_id)
);

-- gi stored as 'g' + GI
CREATE TABLE gi2uniprot (
  gi       VARCHAR(32) NOT NULL,
  uniprot  VARCHAR(32) NOT NULL,
  KEY (gi)
);

CREATE TABLE gene_info (
  tax_id  INT         NOT NULL,
  GeneID  INT         NOT NULL,
  Symbol  VARCHAR(64) NOT NULL,
  PRIMARY KEY (GeneID),
  KEY (Symbol)
);

CREATE TABLE gene2accession (
  tax_id                 INT         NOT NULL,
  GeneID                 INT         NOT NULL,
  RNA_nucleotide_gi      VARCHAR(20) NOT NULL,
  protein_accession      VARCHAR(32) NOT NULL,
  protein_gi             VARCHAR(20) NOT NULL,
  genomic_nucleotide_gi  VARCHAR(20) NOT NULL,
  KEY (GeneID),
  KEY (protein_accession),
  KEY (protein_gi)
);

-- SIMAP-to-GO tables (DBAccessSimap, used by simap.ClusterValidation and CreateGOSearchSpaceBitSet)
CREATE TABLE simap2go_mapping (
  md5checksum  VARCHAR(32) NOT NULL,
  KEY (md5checksum)
);

CREATE TABLE simap2go_id_mapping (
  symbol    VARCHAR(128) NOT NULL,
  xref_key  VARCHAR(255) NOT NULL,
  KEY (symbol),
  KEY (xref_key)
);

CREATE TABLE simap_goseqs (
  md5  VARCHAR(32) NOT NULL,
  len  INT         NOT NULL,
  KEY (md5)
);

-- annotation results (ClusterValidation.annotationTable), filled by INSERT ... VALUES (seqid, go, score)
CREATE TABLE simap2go (
  seqid  INT         NOT NULL,
  go     VARCHAR(10) NOT NULL,
  score  VARCHAR(16) NOT NULL,
  KEY (seqid)
);

-- work queue (ClusterValidation.status_table_name)
CREATE TABLE simap2go_status (
  seqid   INT         NOT NULL,
  md5     VARCHAR(32) NOT NULL,
  status  INT         NOT NULL DEFAULT 0,
  PRIMARY KEY (seqid),
  KEY (status)
);
