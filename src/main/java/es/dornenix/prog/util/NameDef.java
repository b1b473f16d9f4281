/*
 * Groups the program's string keys and tokens as public static final constants, with no methods
 * and no state. Each one is a String set from a literal, so the compiler copies its value into
 * every class that reads it, and a changed value reaches those callers only after they are
 * recompiled too. Two styles sit side by side: dotted, prefix-scoped keys such as "Blast.url", and
 * bare lowercase tokens such as "evalue". Lookups match on the value, not the constant name, and
 * the two do not always agree.
 */
package es.dornenix.prog.util;


public final class NameDef {
	
    /**
     * The first value is lowercase and the next two are capitalized; String comparisons are
     * case-sensitive, so this casing must be kept exactly as written.
     */
    public static final String PROJECT_SEQUENCETYPE 			= "project.sequencetype";
   	public static final String USER_INFORMATION_REQUEST 		= "User.Information.Request";
   	public static final String USER_EMAIL           			= "User.Email";
        
    public static final String ECODE_MAPPING_FILE               = "EC.mapping.file";
    public static final String GO_TERM_ID_FILE                  = "GO.Term.Id.file";
    
   	
    /**
     * Bare tokens with no prefix; PARSE_BLAST_HSPHITCOVERAGE holds "hsphitsim", so search by value
     * rather than by constant name when tracing where a field is used.
     */
    public static final String PARSE_BLAST_BLASTNAME     				= "blastname";
	public static final String PARSE_BLAST_LENGTH        				= "length";
    public static final String PARSE_BLAST_REF           				= "ref";
    public static final String PARSE_BLAST_DB            				= "db";
    public static final String PARSE_BLAST_VERSION       				= "blastversion";
    public static final String PARSE_BLAST_SEQNAME       				= "seqname";
    public static final String PARSE_BLAST_EVALUEMAX     				= "evaluemax";
    public static final String PARSE_BLAST_SIMMEAN       				= "simmean";
    public static final String PARSE_BLAST_BLAST_DESCRIPTION            = "description";
    public static final String PARSE_BLAST_HSPHITCOVERAGE 				= "hsphitsim";
    public static final String PARSE_BLAST_GONUM     					= "gonum";        
        
    /**
     * Unlike the tokens above, these four carry the "Blast." prefix, even though they share the
     * PARSE_BLAST_ name prefix.
     */
    public static final String PARSE_BLAST_CUTOFF_EVALUE 				= "Blast.cutoff";        
    public static final String PARSE_BLAST_HSPQUERYCOVERAGE 			= "Blast.hspquerycoverage";
    public static final String PARSE_BLAST_HITLENGTH 					= "Blast.hitlength";
    public static final String PARSE_BLAST_FILTERS      				= "Blast.filters";        
        
    /**
     * The graph keys use three prefixes ("Graph.", "MakeGraph.", "MakeEnrichedGraph.");
     * GRAPH_CUTOFFEVALUE lives under "MakeGraph." with the MAKE_GRAPH_ constants further down.
     */
    public static final String GRAPH_DISTANCE_HASH						= "Graph.distance.hash";
    public static final String GRAPH_CUTOFFEVALUE 						= "MakeGraph.cutoffEvalue";  
    public static final String ENRICHED_GRAPH_CUTOFFEVALUE 				= "MakeEnrichedGraph.cutoff";  
    public static final String ENRICHED_GRAPH_MODE 						= "MakeEnrichedGraph.mode";    
    public static final String ENRICHED_GRAPH_FILTER 					= "MakeEnrichedGraph.nodefilter";  
        
    /**
     * Per-hit tokens, all lowercase; HIT_MD5 and HIT_QUERY_FRAME hold "hitmd5" and
     * "hspqueryframe", and HIT_ALIGNLENGHT holds "alignlength", spelled differently from its name.
     */
    public static final String HIT_HSP                  				= "hsp";
    public static final String HIT_SCORE                				= "score";
    public static final String HIT_EVALUE               				= "evalue";
    public static final String HIT_ACCESSION            				= "accession";
    public static final String HIT_HSPNR                				= "hspnr";
    public static final String HIT_POSITIVES            				= "positives";
    public static final String HIT_SIMILITUD            				= "similitud";
    public static final String HIT_ALIGNLENGHT          				= "alignlength";
    public static final String HIT_GOS                  				= "gos";
    public static final String HIT_ID_UNIPROT  		    				= "uniprot";
    public static final String HIT_ID_GENENAME  		    			= "genename";
    public static final String HIT_GENE                                 = "gene";
    public static final String HIT_MD5                                  = "hitmd5";
    public static final String HIT_QUERY_FRAME							= "hspqueryframe";
    
    public static final String ANNOTRESULT_GOACC        				= "goacc";
        
    /**
     * BLASTGO_VERSION maps to "Dornenix.version", so the constant name and the key share no
     * prefix.
     */
    public static final String BLASTGO_VERSION          				= "Dornenix.version";    
    public static final String DORNENIX_LOOKANDFEEL                     = "Dornenix.lookandfeel";
    public static final String MAINGUI_CONSOLEBUFFER    				= "MainGui.consoleBuffer";
    public static final String MAINGUI_AUTOSAVE         				= "MainGui.autosave";
    public static final String MAINGUI_AUTOSAVE_MINUTES         		= "MainGui.autosave.minutes";
    public static final String DORNENIX_TEXTES          				= "Dornenix.textes";


    /**
     * WEBSERVICE_URL and WEBSERVICE_URLS differ only by a trailing "s", as do several pairs below
     * (DBHOST/DBHOSTS, BLAST_URL/BLAST_URLS, PROGRAM/PROGRAMS, MODE/MODES); picking the wrong one
     * still compiles and reads a different key.
     */
    public static final String WEBSERVICE_URL							= "Webservice.url";
    public static final String WEBSERVICE_URLS                          = "Webservice.urls";
    public static final String WEBSERVICE_DB_POOL      	   	    = "Webservice.db.pool";
    /**
     * USE_WS is stored as "Webservice.active" and the two account keys use the "B2G.Account."
     * prefix, so none of the three follows its constant name.
     */
    public static final String USE_WS                        			= "Webservice.active";
    public static final String USERID                        			= "B2G.Account.UserID";
    public static final String USERPASSWD                    			= "B2G.Account.UserPasswd";
    
    /**
     * Every value in this block starts with "Dbacces." (one s), and DBACCESS_PROFILE maps to
     * "Dbacces.names"; a hand-typed key must match these spellings exactly.
     */
    public static final String DBACCESS_ACTIVE 							= "Dbacces.active.profile";
    public static final String DBACCESS_DBHOST 							= "Dbacces.dbhost";
    public static final String DBACCESS_DBNAME 							= "Dbacces.dbname";
    public static final String DBACCESS_DBUSER 							= "Dbacces.dbuser";
    public static final String DBACCESS_DBPASSWD 						= "Dbacces.dbpasswd";
    public static final String DBACCESS_DBHOSTS 						= "Dbacces.dbhosts";
    public static final String DBACCESS_DBNAMES 						= "Dbacces.dbnames";
    public static final String DBACCESS_DBUSERS 						= "Dbacces.dbusers";
    public static final String DBACCESS_DBPASSWDS 						= "Dbacces.dbpasswds";
    public static final String DBACCESS_PROFILE 						= "Dbacces.names";
    
    
    public static final String MAINGUI_WORKSPACE 						= "MainGui.Workspace";
    public static final String MAINGUI_FAVORITES  						= "MainGui.Favorites";
    
    /**
     * All values here start with "Blast.", but they do not always echo the names: BLAST_MODE is
     * "Blast.modo", BLAST_NUMBER_OF_HITS is "Blast.hitlist", BLAST_MIN_HSP_LENGTH is
     * "Blast.minhsplenght".
     */
    public static final String BLAST_EMAIL                 				= "Blast.email";
    public static final String BLAST_URL                   				= "Blast.url";
    public static final String BLAST_URLS                   			= "Blast.urls";
    public static final String BLAST_BLASTDB                   			= "Blast.blastdb";
    public static final String BLAST_BLASTDBS					    	= "Blast.blastdbs";
    public static final String BLAST_PROGRAM          					= "Blast.program";
    public static final String BLAST_PROGRAMS                          	= "Blast.programs";
    public static final String BLAST_MODE                              	= "Blast.modo";
    public static final String BLAST_MODES                             	= "Blast.modos";
    public static final String BLAST_XML_SAVE                          	= "Blast.xmlsave";
    public static final String BLAST_EXPECT                            	= "Blast.expect";
    public static final String BLAST_HITDESCFILTER                     	= "Blast.hitDescFilter";
    public static final String BLAST_BDA                               	= "Blast.bda";
	public static final String BLAST_MAX_SEQ_LENGTH              		= "Blast.maxSeqLength";
    public static final String BLAST_NUMBER_OF_HITS 		           	= "Blast.hitlist";
    public static final String BLAST_ADD_ID_TO_DEF               		= "Blast.addIdtoDef";
    public static final String BLAST_HIT_DESC_POS 						= "Blast.hitDescPosition";
    public static final String BLAST_MIN_HSP_LENGTH 					= "Blast.minhsplenght";
    public static final String BLAST_SIMAP 								= "Blast.simap";
    public static final String BLAST_LOW_COMP_FILTER 					= "Blast.lowCompFilter";
    
    
    /**
     * ANNOTATION_HSPHITCOVERAGE shares a name stem with PARSE_BLAST_HSPHITCOVERAGE but holds a
     * different value, so the two are not interchangeable.
     */
    public static final String ANNOTATION_HSPHITCOVERAGE 				= "Annotation.hsphitcoverage";
	public static final String ANNOTATION_GOWEIGHT 						= "Annotation.goweight";
	public static final String ANNOTATION_CUTOFF 						= "Annotation.cutoff";
    public static final String ANNOTATION_ANNOT_SCORE 					= "Annotation.annot.score";
    
    
    public static final String ANNOTRESULT_ENZYME_CODE = "enzyme";
        
    /**
     * Twenty-two codes, each value equal to the suffix of its constant name; EC_IC, EC_ND and
     * EC_NR are two letters long, the rest three.
     */
    public static final String EC_EXP = "EXP";
    public static final String EC_IDA = "IDA";
    public static final String EC_IPI = "IPI";
    public static final String EC_IMP = "IMP";
    public static final String EC_IGI = "IGI";
    public static final String EC_IEP = "IEP";
    public static final String EC_ISS = "ISS";
    public static final String EC_ISO = "ISO";
    public static final String EC_ISA = "ISA";
	public static final String EC_ISM = "ISM";
	public static final String EC_IGC = "IGC";
	public static final String EC_IBA = "IBA";
	public static final String EC_IBD = "IBD";
	public static final String EC_IKR = "IKR";
	public static final String EC_IRD = "IRD";
	public static final String EC_RCA = "RCA";
	public static final String EC_TAS = "TAS";
	public static final String EC_NAS = "NAS";
	public static final String EC_IC  = "IC";
	public static final String EC_ND  = "ND";
	public static final String EC_IEA = "IEA";
	public static final String EC_NR  = "NR";

	/**
	 * The mixed casing inside these values ("combinedColourMode", "cutoffHits") is part of the key
	 * and must be kept as written.
	 */
	public static final String MAKE_GRAPH_SCORE     				= "MakeGraph.score";
	
        
	public static final String MAKE_GRAPH_CUTOFFSEQS          		= "MakeGraph.cutoffSeqs";	
	public static final String MAKE_GRAPH_COMBINEDCOLORMODE     	= "MakeGraph.combinedColourMode";	
	public static final String MAKE_GRAPH_CUTOFFHITS    		= "MakeGraph.cutoffHits";	
	public static final String MAKE_GRAPH_NODE_SCORE_FILTER = "MakeGraph.nodescorefilter";
        
        
	public static final String MULTI_PIE_FILTER_VALUE 					= "MultiPie.FilterValue";
	
	
	  public static final String INTERPRO_SCAN_PATH     	          = "InterProScan.path";
	  public static final String INTERPRO_SCAN_WAIT 				= "InterProScan.secondstowait";
          public static final String INTERPRO_SCAN_PARALLEL_JOBS 		= "InterProScan.paralleljobs";
        
        /**
         * Proxy keys use three prefixes ("Http.Proxy.", "Non.Proxy.", "Socks.Proxy."), and
         * PROXY_USAGE sits under "Http.Proxy." although its name has no HTTP.
         */
        public static final String PROXY_USAGE = "Http.Proxy.usage";
        public static final String HTTP_PROXY_HOST = "Http.Proxy.host";
        public static final String HTTP_PROXY_PORT = "Http.Proxy.port";
        public static final String NON_PROXY_PORT = "Non.Proxy.port";
        public static final String SOCKS_PROXY_HOST = "Socks.Proxy.host";
        public static final String SOCKS_PROXY_PORT = "Socks.Proxy.port";
        
        /**
         * Lowercase and dotted, unlike the capitalized "MakeGraph." prefix of the other
         * MAKE_GRAPH_ constants.
         */
        public static final String MAKE_GRAPH_ARROWLABELS = "make.graph.arrow.labels";
        
}
