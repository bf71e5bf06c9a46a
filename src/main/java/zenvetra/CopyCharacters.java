/*
 * Decodes a text file of binary digits into characters. An intro dialog is followed by one reused
 * file chooser that picks the input and then the output file, and cancelling either ends the
 * program before any file is opened. Characters other than '0' and '1' are skipped, so line breaks
 * in the input never split a code, and trailing digits that do not fill a seven-digit code are
 * dropped.
 */
package zenvetra;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileNameExtensionFilter;

public class CopyCharacters {
    public static void main(String[] args) throws IOException {
        String txt = ("This program reads a text file of 1's and 0's\n"
                    + "& converts it to a text file of unicode characters.\n\n"
                    + "So, select your input & output files, humanoid!"),
                hi = "Greetings, humanoid!"
        ;
        JOptionPane.showMessageDialog(null, txt, hi, JOptionPane.INFORMATION_MESSAGE);
        FileFilter textFilter = new FileNameExtensionFilter("Text Files", "txt", "TXT");
        JFileChooser chooser = new JFileChooser();
        chooser.addChoosableFileFilter(textFilter);
        int returnVal = chooser.showDialog(null, "Select Input File");
        File inputFile = null;
        File outputFile = null;
        
        if(returnVal == JFileChooser.APPROVE_OPTION) {
           inputFile = chooser.getSelectedFile();
        }
        // Any result other than approve, such as cancel or an error, leaves the file null and ends
        // main here.
        if (inputFile == null) {return;}
        
        returnVal = chooser.showDialog(null, "Select Output File");
        if(returnVal == JFileChooser.APPROVE_OPTION) {
           outputFile = chooser.getSelectedFile();
        }
        if (outputFile == null) {return;}
        BufferedReader inputStream = null;
        BufferedWriter outputStream = null;
        try {
           inputStream = new BufferedReader(new FileReader(inputFile));
           // FileWriter creates the output file or overwrites it.
           outputStream = new BufferedWriter(new FileWriter(outputFile));
           double expo = 0;
           int val = 0;
           int bit = 0;
           int newLine = 0;
           boolean print = false;
           int i;
           // every 7 binary digits, most significant first, form one character code;
           // only printable codes (33..126) are written, 70 per line
           while((i = inputStream.read())!= -1) {
               // After the seventh digit, bit stays at 7 until the next character is read, which
               // then clears the accumulator to start a new code.
               if (bit > 6) {
                   bit = 0;
                   val = 0;
               }
               expo = 6- bit;
               // The digit at position bit weighs 2^(6-bit), so "1000001" gives 64 + 1 = 65,
               // written as 'A'.
               if (i == 49) {val += Math.round(Math.pow(2,expo));}
               print = false;
               if (val > 32 && val < 127) {print = true;}
               if (i == 48 || i == 49) {
                   // Only the seventh digit completes a code, so partial sums are never written,
                   // and codes of 32 or less or 127 are dropped without counting toward the line
                   // length.
                   if (bit == 6) {
                       if(print) {
                           outputStream.write(val); newLine++;
                           if (newLine == 70) {outputStream.write(10); newLine = 0;}
                       }
                   }
                   bit++;
               }
           }
        } finally {
            if (inputStream != null) {
                inputStream.close();
            }
            if (outputStream != null) {
                outputStream.close();
            }
        }
        // Reached only when reading and writing finish, because an IOException propagates out of
        // main first.
        JOptionPane.showMessageDialog(null, "Humans are inefficient, slow, & prone to error.", "Message", 
                JOptionPane.INFORMATION_MESSAGE);
    }
    
}
