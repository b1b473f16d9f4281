/*
 * Reads clustering methods, clusters, sub-cluster links and cluster members from a MySQL database
 * through one JDBC connection that the constructor opens. Count queries supply the array lengths
 * that the next id queries fill, so getArrayWithAllClusterIdsOfOneMethod and getClusterSequences
 * each run two queries. Rows of cluster_cluster_relations with relationid 1 link a sub cluster
 * (clusterid1) to its upper cluster (clusterid2), and getSubClusters and getUpperCluster read them
 * in opposite directions. Query methods print errors and return empty, zero or partly filled
 * results; only the constructor throws.
 */
package es.dornenix.prog.simap;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;

public class ClusterDBAccess
       {
       private String host="clusterhost.example";
       private String user="dbuser";
       private String pwd="DB_PASSWORD";
/**
 * Opened once by the constructor and reused by every query; close sets it back to null.
 */
private Connection        con=null;
       
       public ClusterDBAccess()
              {
              try
                  {
                  con=getDatabaseConnection("simapclusters");
                  if (!con.isClosed()) System.out.println("Connected to "+host);
                  }
              catch(Exception e)
                    {
                    System.out.println("checkMd5: " + e.getMessage());
                    // A failed connection aborts construction with the cause attached, so every
                    // constructed instance has had a successful connection.
                    throw new IllegalStateException("Could not connect to "+host, e);
                    }
              }
       
       private Connection getDatabaseConnection(String db) throws Exception
               {
               // Returns the existing connection when there is one, so the database argument only
               // takes effect on the first call.
               if (con == null)
                   {
                   Class.forName("com.mysql.jdbc.Driver").newInstance();
                   // User and password are passed as query parameters of the JDBC URL.
                   con = DriverManager.getConnection("jdbc:mysql://" + host + "/" + db + "?"+
                                                     "user="+user+"&password="+pwd);
                   }
               return con;
               }

       public void close()
               {
               try
                  {
                  if (con != null) con.close();
                  }
               catch (SQLException e)
                     {
                     System.out.println(e.getMessage());
                     }
               // Cleared even when close failed. Later query methods then hit a
               // NullPointerException inside their try blocks and return their empty or zero
               // results.
               con=null;
               }
       
       public String getMethods()
              {
              try (Statement s = con.createStatement())
                 {
                 StringBuffer b=new StringBuffer("");
                 // Each row becomes one line "methodid: description". Any error discards the lines
                 // built so far and returns an empty string.
                 String sql="select methodid, description from methods;";
                 ResultSet r=s.executeQuery(sql);
                 while (r.next())
                       {
                       b.append(r.getString("methodid")+": "+r.getString("description")+"\n");
                       }
                 return b.toString();
                 } 
              catch(Exception e)
                    {
                    System.out.println(e.getMessage());
                    }
              return "";
              }

       public int getMaxNumberOfClusters(int methodId)
              {
              int count=0;
              try (Statement s = con.createStatement())
                 {
                 // The method id goes into the SQL as a quoted literal. count(*) yields one row,
                 // so the loop reads a single value, and 0 is returned on error.
                 String sql="select count(*) as count from clusters where methodid='"+methodId+"';";
                 ResultSet r=s.executeQuery(sql);
                 while (r.next()) count = r.getInt("count"); 
                 } 
              catch(Exception e)
                    {
                    System.out.println(e.getMessage());
                    }
              return count;
              }
       
       public int[] getArrayWithAllClusterIdsOfOneMethod(int methodId)
              {
              int i=0;
              // The length comes from a separate count query. The loop then fills slots in result
              // order, and any slot it does not reach keeps 0.
              int clusterIds[] = new int[getMaxNumberOfClusters(methodId)];
              try (Statement s = con.createStatement())
                 {
                 String sql="select clusterid from clusters where methodid='"+methodId+"';";
                 ResultSet r = s.executeQuery(sql);
                 while (r.next())
                       {
                       clusterIds[i++] = r.getInt("clusterid");
                       }
                 } 
              catch(Exception e)
                    {
                    System.out.println(e.getMessage());
                    }
              return clusterIds;
              }

       public ArrayList <Integer> getMainAndSubClusterIdsOfOneMethod(int methodId)
              {
              System.out.print("Get all clusters and subclusters of one method...");
              ArrayList <Integer> allClusterIds = new ArrayList <Integer> ();
              try (Statement s = con.createStatement())
                 {
                 String sql="select clusterid from clusters where methodid='"+methodId+"';";
                 ResultSet r = s.executeQuery(sql);
                 // Each main cluster is followed directly by its sub clusters, one level deep. For
                 // example, clusters 5 and 9, where 5 has subs 11 and 12, give [5, 11, 12, 9].
                 // Each row runs one more query on the same connection while this result set is
                 // still open.
                 while (r.next())
                       {
                       int mainClusterId = r.getInt("clusterid");
                       allClusterIds.add(mainClusterId);
                       ArrayList <Integer> subClusterIds = getSubClusters(mainClusterId);
                       allClusterIds.addAll(subClusterIds);
                       }
                 } 
              catch(Exception e)
                    {
                    System.out.println(e.getMessage());
                    }
              System.out.println("DONE");
              return allClusterIds;
              }
       
       public int getSequencesPerMethod(int methodId)
              {
              int size=0;
              // Counts relation rows over all clusters of the method, so a sequence that sits in
              // two of its clusters is counted twice.
              try (PreparedStatement stmt = con.prepareStatement("select count(sequenceid) as size FROM clusters INNER JOIN sequence_cluster_relations ON (clusters.clusterid=sequence_cluster_relations.clusterid) where clusters.methodid = ?;"))
                  {
                  stmt.setInt(1, methodId);
                  ResultSet r = stmt.executeQuery();
                  while (r.next()) {
                      size = r.getInt("size");
                  }
              }
                 catch(Exception e)
                      {
                      System.out.println(e.getMessage());
                      }
              return size;
              }
       
       public int getClusterSize(int clusterId)
              {
              int size=0;
              // Number of sequence links of one cluster; getClusterSequences uses it as its array
              // length.
              try (PreparedStatement stmt = con.prepareStatement(" select count(*) as clustersize from sequence_cluster_relations where clusterid = ?;"))
                  {
                  stmt.setInt(1, clusterId);
                  ResultSet r = stmt.executeQuery();
                  while (r.next()) {
                      size = r.getInt("clustersize");
                  }
              }
                 catch(Exception e)
                      {
                      System.out.println(e.getMessage());
                      }
              return size;
              }

       public int[] getClusterSequences(int clusterId)
              {
              // Sized the same way as getArrayWithAllClusterIdsOfOneMethod: first by the count
              // query, then filled in result order.
              int seqs[]=new int[getClusterSize(clusterId)];
              int j=0;
              try (PreparedStatement stmt = con.prepareStatement("select sequenceid from sequence_cluster_relations where clusterid = ?;"))
                  {
                  stmt.setInt(1, clusterId);
                  ResultSet r = stmt.executeQuery();
                  while (r.next()) seqs[j++] = r.getInt("sequenceid");
                  }
                 catch(Exception e)
                      {
                      System.out.println(e.getMessage());
                      }
              return seqs;
              }
       
       public ArrayList<Integer> getSubClusters(int clusterId)
              {
              ArrayList r=new ArrayList<Integer>();
              
              // Direct children only: rows where the given cluster is the upper side (clusterid2),
              // returning their clusterid1 values.
              try (PreparedStatement stmt=con.prepareStatement("select clusterid1 from cluster_cluster_relations where relationid=1 and clusterid2 = ?;"))
                  {
                  stmt.setInt(1, clusterId);
                  ResultSet re=stmt.executeQuery();
                  while (re.next()) r.add(re.getInt("clusterid1"));
                  }
                 catch(Exception e)
                      {
                      System.out.println(e.getMessage());
                      }
              return r;
              }

       public ArrayList<Integer> getUpperCluster(int clusterId)
              {
              ArrayList r=new ArrayList<Integer>();
              
              // The reverse of getSubClusters: rows where the cluster is clusterid1, returning one
              // upper cluster id per link.
              try (PreparedStatement stmt = con.prepareStatement("select clusterid2 from cluster_cluster_relations where relationid=1 and clusterid1 = ?;"))
                  {
                  stmt.setInt(1, clusterId);
                  ResultSet re=stmt.executeQuery();
                  while (re.next()) r.add(re.getInt("clusterid2"));
                  }
                 catch(Exception e)
                      {
                      System.out.println(e.getMessage());
                      }
              return r;
              }
 
    }
