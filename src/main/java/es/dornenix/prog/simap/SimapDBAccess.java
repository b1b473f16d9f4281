/*
 * Looks up sequences in the SIMAP MySQL database by MD5 or by sequence id through one JDBC
 * connection opened in the constructor. Settings come from PropManager, falling back to the field
 * defaults. Methods print errors and return false, null or 0 instead of throwing, and a failed
 * constructor leaves con null, so later calls end in those same values. Two methods filter a
 * caller's MD5 set in place, keeping only those absent from the sequence table; getSeqIds maps
 * MD5s to ids, and checkGOMd5sInSimap pages GO MD5s through the IN-list filter.
 */
package es.dornenix.prog.simap;

import es.dornenix.prog.DBAccessSimap;
import es.dornenix.prog.MainProg;
import es.dornenix.prog.PropManager;
import es.dornenix.prog.Utilities;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class SimapDBAccess
{
    private String host="dbhost.example";
    private String user="dbuser";
    private String pwd="";
    private String dbname="simap";
    private Connection        con=null;
    private PreparedStatement sql=null;
    
    public SimapDBAccess()
    {
        try
        {
            // A failed connection is only printed; the object is still created, with con left
            // null.
            con=getDatabaseConnection();
        }
        catch(final Exception e)
        {
            System.out.println("checkMd5: " + e.getMessage());
        }
    }
    
    private Connection getDatabaseConnection() throws Exception
    {
        String simapHost=PropManager.read("simap.database.host");
        // Each setting uses the property when it is non-empty and otherwise the field default; for
        // example, an empty simap.database.pwd leaves pwd in force.
        if (simapHost==null || simapHost.equalsIgnoreCase("")) simapHost=host;
        
        String simapUser=PropManager.read("simap.database.user");
        if (simapUser==null || simapUser.equalsIgnoreCase("")) simapUser=user;

        String simapPwd=PropManager.read("simap.database.pwd");
        if (simapPwd==null || simapPwd.equalsIgnoreCase("")) simapPwd=pwd;

        String simapDbName=PropManager.read("simap.database.dbname");
        if (simapDbName==null || simapDbName.equalsIgnoreCase("")) simapDbName=dbname;
        
        // Properties are read on every call, but once a connection exists it is returned
        // unchanged.
        if (con == null)
        {
            Class.forName("com.mysql.jdbc.Driver").newInstance();
            con = DriverManager.getConnection("jdbc:mysql://" + simapHost + "/" + simapDbName + "?"+
                                              "user="+simapUser+"&password="+simapPwd);
        }
        return con;
    }
    
    public void close()
    {
        try
        {
            if (con!=null) con.close();
        }
        catch (final SQLException e)
        {
            System.out.println(e.getMessage());
        }
        // After this, query methods fail inside their try blocks and return their failure values.
        con=null;
    }
    
    public void checkMd5Thomas(final Set<String> md5s)
    {
        // Found MD5s are gathered here and removed only after the loop, because removing from md5s
        // while iterating over it would throw ConcurrentModificationException.
        final Set<String> temp = new HashSet<String>();
        try
        {
            // One prepared statement is reused for every MD5, one query each. An error skips the
            // removal, so md5s stays unchanged.
            final PreparedStatement stmt=con.prepareStatement("select md5 from sequence where md5 = ?");
            
            for (final String md5 : md5s)
            {
                
                stmt.setString(1, md5);
                final ResultSet rs=stmt.executeQuery();
                
                if (rs.next()) temp.add(rs.getString(1));
                
                rs.close();
            }
            
            stmt.close();
            md5s.removeAll(temp);
        }
        catch (final Exception e)
        {
            System.out.println(e.getMessage());
        }
    }
    
    /**
     * Removes the MD5s found in the SIMAP DB from the set.
     * @return false when the query failed
     */
    public boolean checkMd5Stefan(final Set<String> md5s)
    {
        final ArrayList<String> res=new ArrayList<String>();
        // An empty set returns at once, because an empty IN () list is not valid SQL.
        if (md5s.isEmpty()) return true;
        try
        {
            String mymd5;
            
            for (int i=0;i<md5s.size();i++) res.add("?");
            
            mymd5=Utilities.join(res, ",");
            
            final String sql="select md5 from sequence where md5 in ("+mymd5+")";
            final PreparedStatement s=con.prepareStatement(sql);
            int index=1;
            try
            {
                // Parameters are bound from index 1 in the set's iteration order. Their count
                // matches the placeholders because the set does not change before the query runs.
                for (final String x:md5s) s.setString(index++, x);
                final ResultSet r=s.executeQuery();
                while (r.next()) md5s.remove(r.getString(1));
            }
            finally
            {
                s.close();
            }
            // True means the query ran, even if nothing was removed. false comes only from an
            // exception, which may leave the set partly reduced.
            return true;
        }
        catch(final Exception e)
        {
            System.out.println(e.getMessage());
        }
        return false;
    }

    /**
     * Gets seqIds from SIMAP DB for the given MD5s
     * @param md5s all MD5s for which seqIds are requested
     * @return a list of seqIds that fit to the given MD5s, or null when the query failed
     */
    public ArrayList <Integer> getSeqIds(final Set <String> md5s)
    {
        ArrayList<String> md5sSimap = new ArrayList <String> ();
        ArrayList<Integer> sequenceids = new ArrayList <Integer> ();
        // An empty set gives an empty list rather than null, so callers can tell no input from a
        // failed query.
        if (md5s.isEmpty()) return sequenceids;
        try
        {
            for (int i=0;i<md5s.size();i++) md5sSimap.add("?");
            String mymd5;
            mymd5=Utilities.join(md5sSimap, ",");
            final String sql="select sequenceid from sequence where md5 in ("+mymd5+");";
            final PreparedStatement s=con.prepareStatement(sql);
            int index=1;
            try
            {
                for (final String x:md5s) s.setString(index++, x);
                // Ids arrive in database order, and an MD5 stored on several rows contributes each
                // of their ids.
                final ResultSet r=s.executeQuery();
                while (r.next()) sequenceids.add(r.getInt("sequenceid"));
            }
            finally
            {
                s.close();
            }
        }
        catch(final Exception e)
        {
            System.out.println(e.getMessage());
            return null;
        }
        return sequenceids;
    }
    
    public String getMD5fromSeqID(final int id)
    {
        try
        {
            // The id goes into the SQL as a quoted literal. Only the first row's md5 is returned;
            // null is returned when there is no row or on error.
            final String sql="select md5 from sequence where sequenceid='"+id+"';";
            final Statement s=con.createStatement();
            try
            {
                final ResultSet r=s.executeQuery(sql);
                if (r!=null && r.next())
                    return r.getString("md5");
                else
                    return null;
            }
            finally
            {
                s.close();
            }
        }
        catch(final Exception e)
        {
            System.out.println("checkMd5: " + e.getMessage());
        }
        return null;
    }

    /**
     * Returns true only when a row matches. An error also gives false, so false alone does not
     * tell absence from failure.
     */
    public boolean checkMd5(final String md5)
    {
        try
        {
            final String sql="select md5 from sequence where md5=?;";
            final PreparedStatement s=con.prepareStatement(sql);
            try
            {
                s.setString(1, md5);
                final ResultSet r=s.executeQuery();
                if (r!=null && r.next())
                    return true;
                else
                    return false;
            }
            finally
            {
                s.close();
            }
        }
        catch(final Exception e)
        {
            System.out.println("checkMd5: " + e.getMessage());
        }
        return false;
    }
    
    /**
     * Pages GO MD5s 1000 at a time while the offset is below 1000000, so at most 1000 pages,
     * through the IN-list filter on a separate SimapDBAccess. Whatever is left of each page is
     * added to the result. An empty page ends the loop, a failed filter closes that instance and
     * returns null, and a failed GO connection yields an empty list.
     */
    @SuppressWarnings("unused")
    private ArrayList<String> checkGOMd5sInSimap(final MainProg aProg)
    {
        final ArrayList<String> unknown=new ArrayList<String>();
        int offset=0;
        final int limit=1000;
        
        final DBAccessSimap aDbacces=new DBAccessSimap(aProg.getConnectionPool());
        
        if(aDbacces.connect())
        {
            boolean finished=false;
            
            final SimapDBAccess check=new SimapDBAccess();
            
            while (!finished&&offset<1000000)
            {
                final Set<String> al=aDbacces.getDistinctMD5sFromSimapGoSeqs(offset, limit);
                
                offset+=limit;
                if (al.size()==0) finished=true;
                
                if (!check.checkMd5Stefan(al))
                {
                    check.close();
                    return null;
                }
                
                unknown.addAll(al);
                
                System.out.println(offset + "-" + unknown.size());
            }
            check.close();
        }
        System.out.println("Missing MD5s: " + unknown.size());
        return unknown;
    }

    
 public int getMaxSeqId()
    {
        try
        {
            // max() over an empty table yields SQL NULL, which getInt reads as 0, so 0 stands both
            // for no rows and for an error.
            final String sql="select max(sequenceid) from sequence;";
            final Statement s=con.createStatement();
            try
            {
                final ResultSet r=s.executeQuery(sql);
                if (r!=null && r.next())
                    return r.getInt(1);
                else
                    return 0;
            }
            finally
            {
                s.close();
            }
        }
        catch(final Exception e)
        {
            System.out.println("getMaxSeqId: " + e.getMessage());
        }
        return 0;
    }
}
