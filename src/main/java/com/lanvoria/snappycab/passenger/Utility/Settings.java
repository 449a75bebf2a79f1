/*
 * Rewrites a string byte by byte through a fixed character substitution table held in one switch.
 * Most letters, digits and listed punctuation map to themselves, a run of upper-case letters maps
 * to the letter before, and X and Y trade places. A byte with no case repeats whatever character
 * was last emitted, using a variable that survives across loop iterations. The method keeps no
 * state between calls, so one Settings instance can be reused freely.
 */
package com.lanvoria.snappycab.passenger.Utility;

public class Settings {

    /**
     * Returns at most one character per input byte, and exactly one for every byte after the first
     * matched one. A null argument throws NullPointerException at getBytes.
     */
    public String shuffleWords(String stringToShuffle) {

        // Holds the character emitted for the latest matched byte. It starts empty, so unmatched
        // bytes before any match add nothing. For example, "~a~" gives "aa": the first '~' appends
        // "", 'a' appends "a", and the second '~' repeats it.
        String bytesToByteChar="";
        String shuffledString="";
        String  finalShuffledString="";
        // getBytes uses the platform default charset, UTF-8 on Android, so a non-ASCII character
        // becomes several bytes. Those bytes are negative as Java bytes and never match an ASCII
        // case, so "é" adds the previous character twice.
        byte[] bytes = stringToShuffle.getBytes();
        // Counts processed bytes so the loop can tell when it is handling the last one.
        int breakLoop = 0;
        // Each iteration takes exactly one branch of the switch; no case falls through, because
        // every case ends in break.
        for(byte b : bytes) {
            // Incremented before the switch, so it equals bytes.length during the final iteration.
            breakLoop++;
            switch (b){
                // Upper-case A to G come out unchanged.
                case 'A':
                    // Every case sets bytesToByteChar before appending, and that stored value is
                    // what the default branch later repeats.
                    bytesToByteChar="A";
                    shuffledString+=bytesToByteChar;
                    break;
                case 'B':
                    bytesToByteChar="B";
                    shuffledString+=bytesToByteChar;
                    break;
                case 'C':
                    bytesToByteChar="C";
                    shuffledString+=bytesToByteChar;
                    break;
                case 'D':
                    bytesToByteChar="D";
                    shuffledString+=bytesToByteChar;
                    break;
                case 'E':
                    bytesToByteChar="E";
                    shuffledString+=bytesToByteChar;
                    break;
                case 'F':
                    bytesToByteChar="F";
                    shuffledString+=bytesToByteChar;
                    break;
                case 'G':
                    bytesToByteChar="G";
                    shuffledString+=bytesToByteChar;
                    break;
                case 'I':
                    bytesToByteChar="H";
                    shuffledString+=bytesToByteChar;
                    break;
                case 'J':
                    bytesToByteChar="I";
                    shuffledString+=bytesToByteChar;
                    break;
                case 'K':
                    bytesToByteChar="J";
                    shuffledString+=bytesToByteChar;
                    break;
                case 'L':
                    bytesToByteChar="K";
                    shuffledString+=bytesToByteChar;
                    break;
                case 'M':
                    bytesToByteChar="L";
                    shuffledString+=bytesToByteChar;
                    break;
                case 'N':
                    bytesToByteChar="M";
                    shuffledString+=bytesToByteChar;
                    break;
                case 'O':
                    bytesToByteChar="N";
                    shuffledString+=bytesToByteChar;
                    break;
                case 'P':
                    bytesToByteChar="O";
                    shuffledString+=bytesToByteChar;
                    break;
                case 'Q':
                    bytesToByteChar="P";
                    shuffledString+=bytesToByteChar;
                    break;
                case 'R':
                    bytesToByteChar="Q";
                    shuffledString+=bytesToByteChar;
                    break;
                case 'S':
                    bytesToByteChar="R";
                    shuffledString+=bytesToByteChar;
                    break;
                case 'T':
                    bytesToByteChar="S";
                    shuffledString+=bytesToByteChar;
                    break;
                case 'U':
                    bytesToByteChar="T";
                    shuffledString+=bytesToByteChar;
                    break;
                case 'V':
                    bytesToByteChar="U";
                    shuffledString+=bytesToByteChar;
                    break;
                case 'W':
                    bytesToByteChar="V";
                    shuffledString+=bytesToByteChar;
                    break;
                // X and Y swap with each other, so "XY" becomes "YX".
                case 'X':
                    bytesToByteChar="Y";
                    shuffledString+=bytesToByteChar;
                    break;
                case 'Y':
                    bytesToByteChar="X";
                    shuffledString+=bytesToByteChar;
                    break;
                // Z is unchanged, as are all lower-case letters from a to z in the cases below.
                case 'Z':
                    bytesToByteChar="Z";
                    shuffledString+=bytesToByteChar;
                    break;
                case 'a':
                    bytesToByteChar="a";
                    shuffledString+=bytesToByteChar;
                    break;
                case 'b':
                    bytesToByteChar="b";
                    shuffledString+=bytesToByteChar;
                    break;
                case 'c':
                    bytesToByteChar="c";
                    shuffledString+=bytesToByteChar;
                    break;
                case 'd':
                    bytesToByteChar="d";
                    shuffledString+=bytesToByteChar;
                    break;
                case 'e':
                    bytesToByteChar="e";
                    shuffledString+=bytesToByteChar;
                    break;
                case 'f':
                    bytesToByteChar="f";
                    shuffledString+=bytesToByteChar;
                    break;
                case 'g':
                    bytesToByteChar="g";
                    shuffledString+=bytesToByteChar;
                    break;
                case 'h':
                    bytesToByteChar="h";
                    shuffledString+=bytesToByteChar;
                    break;
                case 'i':
                    bytesToByteChar="i";
                    shuffledString+=bytesToByteChar;
                    break;
                case 'j':
                    bytesToByteChar="j";
                    shuffledString+=bytesToByteChar;
                    break;
                case 'k':
                    bytesToByteChar="k";
                    shuffledString+=bytesToByteChar;
                    break;
                case 'l':
                    bytesToByteChar="l";
                    shuffledString+=bytesToByteChar;
                    break;
                case 'm':
                    bytesToByteChar="m";
                    shuffledString+=bytesToByteChar;
                    break;
                case 'n':
                    bytesToByteChar="n";
                    shuffledString+=bytesToByteChar;
                    break;
                case 'o':
                    bytesToByteChar="o";
                    shuffledString+=bytesToByteChar;
                    break;
                case 'p':
                    bytesToByteChar="p";
                    shuffledString+=bytesToByteChar;
                    break;
                case 'q':
                    bytesToByteChar="q";
                    shuffledString+=bytesToByteChar;
                    break;
                case 'r':
                    bytesToByteChar="r";
                    shuffledString+=bytesToByteChar;
                    break;
                case 's':
                    bytesToByteChar="s";
                    shuffledString+=bytesToByteChar;
                    break;
                case 't':
                    bytesToByteChar="t";
                    shuffledString+=bytesToByteChar;
                    break;
                case 'u':
                    bytesToByteChar="u";
                    shuffledString+=bytesToByteChar;
                    break;
                case 'v':
                    bytesToByteChar="v";
                    shuffledString+=bytesToByteChar;
                    break;
                case 'w':
                    bytesToByteChar="w";
                    shuffledString+=bytesToByteChar;
                    break;
                case 'x':
                    bytesToByteChar="x";
                    shuffledString+=bytesToByteChar;
                    break;
                case 'y':
                    bytesToByteChar="y";
                    shuffledString+=bytesToByteChar;
                    break;
                case 'z':
                    bytesToByteChar="z";
                    shuffledString+=bytesToByteChar;
                    break;
                // Digits map to themselves, except that '1' also comes out as "2", so "12" becomes
                // "22".
                case '0':
                    bytesToByteChar="0";
                    shuffledString+=bytesToByteChar;
                    break;
                case '1':
                    bytesToByteChar="2";
                    shuffledString+=bytesToByteChar;
                    break;
                case '2':
                    bytesToByteChar="2";
                    shuffledString+=bytesToByteChar;
                    break;
                case '3':
                    bytesToByteChar="3";
                    shuffledString+=bytesToByteChar;
                    break;
                case '4':
                    bytesToByteChar="4";
                    shuffledString+=bytesToByteChar;
                    break;
                case '5':
                    bytesToByteChar="5";
                    shuffledString+=bytesToByteChar;
                    break;
                case '6':
                    bytesToByteChar="6";
                    shuffledString+=bytesToByteChar;
                    break;
                case '7':
                    bytesToByteChar="7";
                    shuffledString+=bytesToByteChar;
                    break;
                case '8':
                    bytesToByteChar="8";
                    shuffledString+=bytesToByteChar;
                    break;
                case '9':
                    bytesToByteChar="9";
                    shuffledString+=bytesToByteChar;
                    break;
                // The remaining cases keep punctuation and symbols unchanged. Some are written as
                // ASCII codes rather than character literals, e.g. 44 for ',' and 47 for '/', and
                // behave exactly like literal cases.
                case '.':
                    bytesToByteChar=".";
                    shuffledString+=bytesToByteChar;
                    break;
                case 44:
                    bytesToByteChar=",";
                    shuffledString+=bytesToByteChar;
                    break;
                case 47:
                    bytesToByteChar="/";
                    shuffledString+=bytesToByteChar;
                    break;
                case 58:
                    bytesToByteChar=":";
                    shuffledString+=bytesToByteChar;
                    break;
                case 59:
                    bytesToByteChar=";";
                    shuffledString+=bytesToByteChar;
                    break;


                // '<' and '>' (60 and 62) stay unchanged, but '=' between them has no case and
                // falls to the default.
                case 60:
                    bytesToByteChar="<";
                    shuffledString+=bytesToByteChar;
                    break;
                case 62:
                    bytesToByteChar=">";
                    shuffledString+=bytesToByteChar;
                    break;
                // Brackets of every kind and '!' are kept as they are, so paired delimiters in the
                // input stay paired in the output.
                case '(':
                    bytesToByteChar="(";
                    shuffledString+=bytesToByteChar;
                    break;
                case ')':
                    bytesToByteChar=")";
                    shuffledString+=bytesToByteChar;
                    break;
                case '[':
                    bytesToByteChar="[";
                    shuffledString+=bytesToByteChar;
                    break;
                case ']':
                    bytesToByteChar="]";
                    shuffledString+=bytesToByteChar;
                    break;
                case '{':
                    bytesToByteChar="{";
                    shuffledString+=bytesToByteChar;
                    break;
                case '}':
                    bytesToByteChar="}";
                    shuffledString+=bytesToByteChar;
                    break;
                // 42, 43, 63, 64, 35, 36, 37, 94, 38, 124 and 95 are the ASCII values of the
                // symbols their strings show, and each maps to itself.
                case 42:
                    bytesToByteChar="*";
                    shuffledString+=bytesToByteChar;
                    break;
                case '!':
                    bytesToByteChar="!";
                    shuffledString+=bytesToByteChar;
                    break;
                case 43:
                    bytesToByteChar="+";
                    shuffledString+=bytesToByteChar;
                    break;
                case 63:
                    bytesToByteChar="?";
                    shuffledString+=bytesToByteChar;
                    break;
                case 64:
                    bytesToByteChar="@";
                    shuffledString+=bytesToByteChar;
                    break;
                case 35:
                    bytesToByteChar="#";
                    shuffledString+=bytesToByteChar;
                    break;
                case 36:
                    bytesToByteChar="$";
                    shuffledString+=bytesToByteChar;
                    break;
                case 37:
                    bytesToByteChar="%";
                    shuffledString+=bytesToByteChar;
                    break;
                case 94:
                    bytesToByteChar="^";
                    shuffledString+=bytesToByteChar;
                    break;
                case 38:
                    bytesToByteChar="&";
                    shuffledString+=bytesToByteChar;
                    break;
                case 124:
                    bytesToByteChar="|";
                    shuffledString+=bytesToByteChar;
                    break;
                case 95:
                    bytesToByteChar="_";
                    shuffledString+=bytesToByteChar;
                    break;
                // Space has no case, so "a b" becomes "aab". The same holds for tabs, newlines,
                // quotes, '-', '=' and '~'.
                default:
                    // unmapped bytes repeat the previous character
                    shuffledString+=bytesToByteChar;
                    break;

            }

            // The result is copied only after the last byte is handled, so the returned value
            // always equals shuffledString. For empty input the loop never runs and the initial ""
            // is returned.
            if (breakLoop==bytes.length){

                finalShuffledString=shuffledString;
            }

        }
        // Output length equals the input's byte count, minus any unmatched bytes that came before
        // the first matched one.
        return finalShuffledString;

    }
}
