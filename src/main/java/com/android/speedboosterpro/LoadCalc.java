/*
 * Estimates CPU load by running top once, keeping its first line that starts with User, and adding
 * up every number on that line as percentages to give a fraction.
 */
package com.android.speedboosterpro;

import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LoadCalc {
    
    public static float getLoadFraction(){
         
        String statLine = readUserLine();
         
        // Sums numbers matched in the User line and divides by 100 to return a fraction. A null
        // line from readUserLine (top failed or printed no User line) reads as no load.
        if(statLine==null){
            return 0;
        }
        // Every run of digits counts, so a line like User 12%, System 5%, IOW 0%, IRQ 0% adds up
        // to 17 and returns 0.17.
        Pattern p = Pattern.compile("\\d+");
        Matcher m = p.matcher(statLine);
         
        int totalLoad = 0;
         
        while(m.find()){
            
            totalLoad += Integer.parseInt(m.group());
        }
        
        Log.d("Calc Load", totalLoad+"");
        return ((float) totalLoad/100);
    }
     
    private static String readUserLine(){
         
        String line = null;
        try {
            Process p = Runtime.getRuntime().exec("top -m 5 -d 1 -n 1");
            
            BufferedReader reader = new BufferedReader(new InputStreamReader(p.getInputStream()));
            
            line = reader.readLine();
            
            // Stops at the first User line; if none appears, the loop ends on a null line and null
            // is returned, and any failure to start or read top also returns null.
            while(line!=null){
            	
            	Log.d("CPU Usg", line);
            	
                if(line.startsWith("User")){
                    break;
                }       
            
                line = reader.readLine();   
            }
             
            reader.close();
            p.destroy();
             
        } catch (Exception e) {
            return null;
        }       
         
        return line;
    }
     
}
