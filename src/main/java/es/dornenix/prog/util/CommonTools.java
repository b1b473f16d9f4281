/*
 * Instance helpers for reading files and URLs into strings, writing strings to files, splitting
 * and joining strings, looking up key-value parameters and removing duplicates from string arrays,
 * plus static timestamp formatters. Many helpers split through brokeStr, so they share its regex
 * splitting and its one-element result when the separator is absent. File and URL helpers print
 * exception messages to standard output instead of throwing them and return whatever was gathered.
 */
package es.dornenix.prog.util;

import es.dornenix.prog.Utilities;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.URL;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Hashtable;

/**
 * Collection of general helper functions for strings, files and parameters.
 *
 */
public class CommonTools {

    /**
     * Sizes the buffer from available() and decodes with the platform default charset; on any
     * error the message is printed and an empty string is returned.
     */
    public String file2Str(String url) {
        String result = "";
        try {
            FileInputStream file = new FileInputStream(url.trim());
            byte[] b = new byte[file.available()];
            file.read(b);
            file.close();
            result = new String(b);
        } catch (Exception e) {
            System.out.println(e.getMessage());
        }
        return result;
    }

    public String file2StrPlus(String url) {
        StringBuffer result = new StringBuffer();
        String line = "";
        try {
            // readLine drops line terminators, so lines come back joined with nothing between
            // them: a file with lines a and b gives "ab".
            BufferedReader file = new BufferedReader(new FileReader(url.trim()));
            while ((line = file.readLine()) != null) {
                result.append(line);
            }
            file.close();
        } catch (Exception e) {
            System.out.println(e.getMessage());
        }
        return result.toString();
    }

    // reads the content of a URL into one string, "error" is appended on failure
    public String url2Str(String inputurl) {
        StringBuffer result = new StringBuffer();
        String line = "";
        BufferedReader file = null;
        try {
            URL url = new URL(inputurl.trim());
            InputStream in = url.openStream();
            // As in file2StrPlus, lines are joined without separators using the default charset.
            file = new BufferedReader(new InputStreamReader(in));
            while ((line = file.readLine()) != null) {
                result.append(line);
            }
            file.close();
        } catch (Exception e) {
            System.out.println(e.getMessage());
            result.append("error");
        } finally {
            Utilities.close(file);
        }
        return result.toString();
    }

    public void str2File(String cad, String filename) {
        try {
            BufferedWriter out = new BufferedWriter(new FileWriter(filename));
            out.write(cad);
            out.close();
        } catch (IOException e) {
            System.out.println(e.getMessage());
        }
    }

    public void str2FilePlus(String cad, String filename) {
        try {
            // Unlike str2File, the name is trimmed; PrintWriter.print reports no IOException, so
            // only opening the file can reach the catch.
            PrintWriter out = new PrintWriter(new FileWriter(filename.trim()));
            out.print(cad);
            out.close();
        } catch (IOException e) {
            System.out.println(e.getMessage());
        }
    }

    /**
     * "1.5,2" with "," gives {1.5, 2.0}; a piece that is not a number throws NumberFormatException
     * out of this method.
     */
    public double[] str2doublevec(String str, String separator) {
        String[] strvec = brokeStr(str, separator);
        double[] res = new double[strvec.length];
        for (int i = 0; i < strvec.length; i++) {
            res[i] = Double.parseDouble(strvec[i]);
        }
        return res;
    }

    public String[] brokeStr(String cad, String sep) {
        // First trying to know if there are any in the middle of the string to be replaced
        String[] res;
        // contains checks sep as plain text, but split reads it as a regular expression and drops
        // trailing empty strings, so "a,b," with "," gives {"a", "b"}.
        if (cad.contains(sep)) {
            res = cad.split(sep);
        } else { // Only one element
            res = new String[1];
            res[0] = cad;
        }
        return res;
    }

    // Obtaining one value string from a set of params that includes it
    public String getParam(String paramName, String strParams,
            String paramSeparator, String subParamSeparator) {
        // Stays "unknown" when nothing matches; the loop does not stop at a match, so the last one
        // wins: getParam("b", "a=1;b=2;b=3", ";", "=") returns "3". Names compare ignoring case.
        String res = "unknown";
        String[] params = brokeStr(strParams, paramSeparator);
        String param;
        for (int i = 0; i < params.length; i++) {
            param = params[i];
            // see if it contains paramName
            if (param.contains(subParamSeparator)) {
                if (getParamName(param, subParamSeparator).equalsIgnoreCase(paramName)) {
                    res = getParamValue(param, subParamSeparator);
                }
            }
        }
        return res;
    }

    public String getParamName(String param, String paramSeparator) {
        String[] parts = brokeStr(param, paramSeparator);
        return parts[0];
    }

    /**
     * Takes the last piece, so "k=v=w" gives "w", while getParamName gives "k".
     */
    public String getParamValue(String param, String paramSeparator) {
        String[] parts = brokeStr(param, paramSeparator);
        return parts[parts.length - 1];
    }

    public String getParamHeader(String param, String paramSeparator) {
        return getParamName(param, paramSeparator);
    }

    // char separator [;,\\s]+
    // array of possible separator like ["...","...",....]
    public String unifySeparator(String cad, String finalSep, String[] seps) {
        // Each entry of seps is a regular expression; the last pass puts finalSep's characters in
        // a character class to collapse runs. With finalSep "," and seps {";", " "}, "a; b,,c"
        // becomes "a,,b,,c", then "a,b,c".
        for (int i = 0; i < seps.length; i++) {
            if (seps[i].length() > 0) {
                cad = cad.replaceAll(seps[i], finalSep);
            }
        }
        cad = cad.replaceAll("[" + finalSep + "]+", finalSep);
        return cad;
    }

    public String[] removeDuplicates(String[] list) {
        String sep = "\n";
        StringBuffer res = new StringBuffer();
        for (int i = 0; i < list.length; i++) {
            String item = list[i];
            // Whole lines of the text joined so far are compared, so "ab" after "abc" is kept.
            if (!(sep + res.toString()).contains(sep + item + sep)) {
                res.append(item).append(sep);
            }
        }
        // The trailing newline leaves an empty last piece that split drops; an empty list yields
        // one empty string through brokeStr's no-separator case.
        return brokeStr(res.toString(), sep);
    }

    /**
     * Keeps items of list matching no whole line of otherList; repeats within list stay, so {a, b,
     * a} against {b} gives {a, a}.
     */
    public String[] removeExternalDuplicates(String[] list, String[] otherList) {
        String sep = "\n";
        StringBuffer res = new StringBuffer();
        StringBuffer other = new StringBuffer();
        for (int i = 0; i < otherList.length; i++) {
            String item = otherList[i];
            other.append(item).append(sep);
        }
        for (int i = 0; i < list.length; i++) {
            String item = list[i];
            if (!(sep + other.toString()).contains(sep + item + sep)) {
                res.append(item).append(sep);
            }
        }
        return brokeStr(res.toString(), sep);
    }

    public String joinStr(String[] vecStr, String sep) {
        StringBuffer res = new StringBuffer();
        for (int i = 0; i < vecStr.length; i++) {
            String str = vecStr[i];
            res.append(str).append(sep);
        }
        // Removes only the final sep the loop added: {"x", "y"} with "-" gives "x-y".
        res.delete(res.lastIndexOf(sep), res.lastIndexOf(sep) + sep.length());
        return res.toString();
    }

    public String repStr(int numChars) {
        char[] c = new char[numChars];
        // repStr(3) gives "000".
        Arrays.fill(c, '0');
        return new String(c);
    }

    // inverts array of input
    public String[] reverseStrVec(String[] input) {
        int len = input.length;
        String[] output = new String[len];
        for (int i = 0; i < len; i++) {
            output[(len - i) - 1] = input[i];
        }
        return output;
    }

    public static String getTime() {
        // Fourteen digits down to seconds in the default time zone; getTimeStamp stops at minutes
        // with an underscore, getDate at the day.
        DateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        Date date = new Date();
        return dateFormat.format(date);
    }
    
    public static String getTimeStamp(){
    	DateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmm");
        Date date = new Date();
        return dateFormat.format(date);
    }
    
    public static String getDate() {
        DateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
        Date date = new Date();
        return dateFormat.format(date);
    }

    // generates a unique file name prefix
    public String getValidPrefix(String path) {
        String pref = "";
        String dirtypref = "fgid0000.main";
        try {
            // createTempFile makes a real empty file, fgid plus a random part plus .main, in the
            // directory and leaves it there; only the text before the first dot is returned, or
            // "fgid0000" on failure.
            File preffile = File.createTempFile("fgid", ".main", new File(path));
            dirtypref = preffile.getName();
        } catch (Exception e) {
            System.out.println(e.getMessage());
        }
        String[] fileparts = dirtypref.split("\\.");
        pref = fileparts[0];
        return pref;
    }

    // set of fields has to be separated by a space
    // this function returns the first non-empty value of a hashtable for a set of field names
    public String selectHashField(Hashtable params, String fields) {
        // Values must be Strings or the cast throws. If no field has a non-empty value, the last
        // field's value is returned, null when that key is absent; with a mapped to "" and b to
        // "x", fields "a b" give "x".
        CommonTools ctool = new CommonTools();
        String[] vfields = ctool.brokeStr(fields, " ");
        String res = "";
        boolean empty = true;
        int cont = 0;
        while (empty & cont < vfields.length) {
            res = (String) params.get(vfields[cont]);
            if (res != null) {
                if (!res.equals("")) {
                    empty = false;
                }
            }
            cont++;
        }
        return res;
    }
}
