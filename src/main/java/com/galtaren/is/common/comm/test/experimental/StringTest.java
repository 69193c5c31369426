/*
 * Micro-benchmarks of string building, delimiter parsing and in-place StringBuilder edits, run
 * from main or as a JUnit test through runTests. Each benchmark method loops over the constants of
 * its enum in declaration order. It repeats the chosen variant a million times and prints the
 * elapsed milliseconds, an average per iteration and the last result through trace, so the outputs
 * of the variants can be compared. The parsing, builder and data-output benchmarks all work on the
 * same text: eight copies of x, each followed by a digit, with seven of them followed by '|'.
 */
package com.galtaren.is.common.comm.test.experimental;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.StringTokenizer;

import org.apache.log4j.Logger;
import org.junit.Test;

public class StringTest
{
  private static Logger log = Logger.getLogger(StringTest.class);

  public static void main(String[] args) throws Exception
  {

    StringTest test = new StringTest();
    test.runTests();

  }

  /**
   * Ways to build one string from a literal and five array elements, timed by runStringBufferTests
   * in declaration order.
   */
  enum Tests
  {
    StringBufferAppends,
    StringBufferAppendsInline,
    SBstrings,
    Strings,
    InlineStrings,
    NewStrings
  };

  /**
   * Ways to split the pipe-delimited string, or to copy it, timed by runParsingTests in
   * declaration order.
   */
  enum ParseTests
  {
    IndexOf,
    StringTokenizer,
    ByteByByteSubstring,
    ByteByByteNewString,
    StringBuffer,
    Split,
    CreateString,
    CopyString,
    Substring,
    ByteByByteReturnBytes,
    ByteByByteReturnIndices,
    FixedPositions,
    CharByCharSubstring
  };

  /**
   * ADataOutputStream must come before DataInputStream, because the DataInputStream variant reads
   * the bytes the first variant leaves behind.
   */
  enum DataOutputTests
  {
    ADataOutputStream,
    DataInputStream
  };

  enum StringBuilderTests
  {
    SetCharAt
  }

  /**
   * Runs the builder, parsing and concatenation benchmarks in that order; there are no assertions,
   * so as a test it fails only on an exception.
   */
  @Test
  public void runTests() throws IOException
  {
    stringBuilderTests();
    runParsingTests();
    runStringBufferTests();
  }

  public void runStringBufferTests()
  {

    int nloops = 1000000;
    for (Tests test : Tests.values())
    {
      trace("Starting test " + test);
      // Recreated for each variant so every variant starts from the same inputs; s keeps the last
      // result so the trace can show that the variants agree.
      String x[] = new String[]
      { "asdfsdf1", "asdfsdf2", "asdfsdf3", "asdfsdf4", "asdfsdf5" };
      String s = null;
      long start = System.currentTimeMillis();
      for (int i = 0; i < nloops; i++)
      {
        if (test == Tests.StringBufferAppends)
        {
          // A capacity of 150 exceeds the 48 chars produced (8 + 5 × 8), so this variant never
          // grows its buffer, unlike the default-capacity variants below.
          StringBuffer sb = new StringBuffer(150);
          sb.append("asdfsdfs");
          sb.append(x[0]);
          sb.append(x[1]);
          sb.append(x[2]);
          sb.append(x[3]);
          sb.append(x[4]);
          s = sb.toString();
        }
        else if (test == Tests.StringBufferAppendsInline)
        {
          StringBuffer sb = new StringBuffer();
          sb.append("asdfsdfs").append(x[0]).append(x[1]).append(x[2])
              .append(x[3]).append(x[4]);
          s = sb.toString();
        }
        else if (test == Tests.SBstrings)
        {
          StringBuffer sb = new StringBuffer();
          sb.append("asdfsdfs" + x[0] + x[1] + x[2] + x[3] + x[4]);
          s = sb.toString();
        }
        else if (test == Tests.NewStrings)
        {
          StringBuffer sb = new StringBuffer();
          sb.append("asdfsdfs" + x[0] + x[1] + x[2] + x[3] + x[4]);
          s = sb.toString();
        }
        else if (test == Tests.InlineStrings)
        {
          s = new String("asdfsdfs" + x[0] + x[1] + x[2] + x[3] + x[4]);
        }
        else if (test == Tests.Strings)
        {
          // Each concatenation makes a new String, so this variant allocates five intermediate
          // strings per iteration.
          s = new String("asdfsdfs");
          s = s + x[0];
          s = s + x[1];
          s = s + x[2];
          s = s + x[3];
          s = s + x[4];
        }

      }
      long duration = System.currentTimeMillis() - start;
      // avg turns total milliseconds into microseconds per iteration: 300 ms over 1,000,000 loops
      // gives 1000.0 × 300 / 1000000 = 0.3.
      trace("Test " + test
          + ": total time = "
          + duration
          + " avg="
          + ((1000.0 * duration) / nloops)
          + "microsecs s=" + s);
    }
  }

  public void runParsingTests()
  {

    int nloops = 1000000;
    for (ParseTests test : ParseTests.values())
    {
      trace("Starting test " + test);
      String x = "afsfsfsfssfffffffsfsssdfsadf";
      char carray[] = new char[500];
      // Seven of the elements end in '|' and the last does not, so y1 has eight fields separated
      // by seven pipes; indices has one slot per field.
      String y[] = new String[]
      { (x + "1|"), (x + "2|"), (x + "3|"), (x + "4|"), (x + "5|"), (x + "6|"),
          (x + "7|"), (x + "8") };
      String s = null;
      byte[] bnew = null;
      int[] indices = new int[y.length];
      long start = System.currentTimeMillis();
      String y1 = "";
      // y1 is built once per variant; start is already taken, so this one-off cost is included in
      // duration.
      for (String yy : y)
        y1 = y1 + yy;
      for (int i = 0; i < nloops; i++)
      {
        if (test == ParseTests.IndexOf)
        {
          int begin = 0;
          int end = -1;
          // Each match yields the field before that pipe; the text after the last pipe is taken
          // separately because no delimiter ends it, which leaves the eighth field in s.
          while ((end = y1.indexOf('|', begin)) >= 0)
          {
            s = y1
                .substring(begin, end);
            begin = end + 1;
          }
          s = y1.substring(begin);
        }
        else if (test == ParseTests.StringTokenizer)
        {
          // StringTokenizer skips empty fields, unlike the index-based variants, but y1 has none,
          // so all the splitting variants leave the same last field.
          StringTokenizer st = new StringTokenizer(y1, "|");
          while (st.hasMoreTokens())
          {
            s = st.nextToken();
          }
        }
        else if (test == ParseTests.CharByCharSubstring)
        {
          int begin = 0;
          for (int index = 0; index < y1.length(); index++)
          {
            if (y1.charAt(index) == '|')
            {
              s = y1
                  .substring(begin, index);
              begin = index + 1;
            }
          }
          s = y1.substring(begin, y1.length());
        }
        else if (test == ParseTests.ByteByByteSubstring)
        {
          int begin = 0;
          // getBytes uses the platform default charset; byte positions line up with char positions
          // here only because y1 is ASCII, which is what lets byte indices be passed to substring.
          byte[] bytes = y1.getBytes();
          for (int index = 0; index < bytes.length; index++)
          {
            if (bytes[index] == '|')
            {
              s = y1
                  .substring(begin, index);
              begin = index + 1;
            }
          }
          s = y1.substring(begin, y1.length());
        }
        else if (test == ParseTests.ByteByByteReturnBytes)
        {
          int begin = 0;
          byte[] bytes = y1.getBytes();
          int index;
          for (index = 0; index < bytes.length; index++)
          {
            if (bytes[index] == '|')
            {
              // Copies the bytes of each field into a fresh array; only the last field copied
              // survives in bnew.
              bnew = new byte[index - begin];
              System.arraycopy(bytes, begin, bnew, 0, index - begin);
              begin = index + 1;
            }
          }
          // After the loop index equals bytes.length, so this copies the bytes after the last
          // pipe, which is the eighth field.
          bnew = new byte[bytes.length - begin];
          System.arraycopy(bytes, begin, bnew, 0, index - begin);
        }
        else if (test == ParseTests.ByteByByteReturnIndices)
        {
          int begin = 0;
          byte[] bytes = y1.getBytes();
          int ix = 0;
          for (int index = 0; index < bytes.length; index++)
          {
            if (bytes[index] == '|')
            {
              // The seven pipes fill slots 0 to 6 of the eight-slot array; ix restarts at 0 on
              // each iteration, so the same slots are overwritten every time.
              indices[ix++] = index;
            }
          }
          bnew = bytes;
        }
        else if (test == ParseTests.FixedPositions)
        {
          int begin = 0;
          byte[] bytes = y1.getBytes();
          int ix = 0, priorIndex = 0;
          // Examines only the first indices.length (8) bytes, not the whole array.
          for (int index = 0; index < indices.length; index++)
          {
            if (bytes[index] == '|')
            {
              indices[ix++] = index;
            }
          }
          bnew = bytes;
        }
        else if (test == ParseTests.StringBuffer)
        {
          int begin = 0;
          StringBuffer sb = new StringBuffer(y1);
          for (int index = 0; index < y1.length(); index++)
          {
            if (sb.charAt(index) == '|')
            {
              s = sb.substring(begin, index);
              begin = index + 1;
            }
          }
          s = sb.substring(begin, y1.length());
        }
        else if (test == ParseTests.CreateString)
        {
          s = new String("a" + y1);
        }
        else if (test == ParseTests.CopyString)
        {
          s = new String(y1);
        }
        else if (test == ParseTests.Substring)
        {
          // Requires y1 to be at least 25 chars long, which the eight fields far exceed.
          s = y1.substring(3, 25);
        }

      }
      long duration = System.currentTimeMillis() - start;
      // The byte-based variants leave their result in bnew rather than s, so it is decoded here,
      // after duration is taken, which keeps the decoding out of the timing.
      if (test == ParseTests.ByteByByteReturnBytes)
      {
        s = new String(bnew);
      }
      else if (test == ParseTests.ByteByByteReturnIndices)
      {
        // indices[length - 2] is slot 6, the position of the seventh and last pipe, so this
        // decodes the bytes after it: the eighth field, matching the other variants.
        s = new String(bnew, indices[indices.length - 2] + 1,
            (bnew.length - indices[indices.length - 2] - 1));
      }
      trace("Test " + test
          + ": total time = "
          + duration
          + " avg="
          + ((1000.0 * duration) / nloops)
          + "microsecs s=" + s);
    }
  }

  public void stringBuilderTests() throws IOException
  {
    int nloops = 1000000;
    String x = "afsfsfsfssfffffffsfsssdfsadf";
    String y[] = new String[]
    { (x + "1|"), (x + "2|"), (x + "3|"), (x + "4|"), (x + "5|"), (x + "6|"),
        (x + "7|"), (x + "8") };
    String y1 = "";
    for (String yy : y)
      y1 = y1 + yy;
    byte[] bytes = null;
    String s = null;
    for (StringBuilderTests test : StringBuilderTests.values())
    {
      trace("Starting test " + test);
      long start = System.currentTimeMillis();
      // Built once per variant and reused by every iteration, so each pass edits the same buffer;
      // a capacity of 400 holds y1 without growing.
      StringBuilder sb = new StringBuilder(400);
      sb.append(y1);
      for (int i = 0; i < nloops; i++)
      {

        if (test == StringBuilderTests.SetCharAt)
        {
          // Copies chars 37–54 onto positions 57–74 (j - 20). The source range ends before the
          // target range begins, so no char is read after it has been overwritten, and every pass
          // after the first writes the same values.
          for (int j = 57; j < 75; j++)
            sb.setCharAt(j, sb.charAt(j - 20));
          s = sb.toString();
        }

      }
      long duration = System.currentTimeMillis() - start;
      trace("Test " + test
          + ": total time = "
          + duration
          + " avg="
          + ((1000.0 * duration) / nloops)
          + "microsecs bos=" + sb.toString());
    }

  }

  public void dataOutputTests() throws IOException
  {
    int nloops = 1000000;
    String x = "afsfsfsfssfffffffsfsssdfsadf";
    String y[] = new String[]
    { (x + "1|"), (x + "2|"), (x + "3|"), (x + "4|"), (x + "5|"), (x + "6|"),
        (x + "7|"), (x + "8") };
    DataOutputStream dos = null;
    ByteArrayOutputStream bos = null;
    byte[] bytes = null;
    for (DataOutputTests test : DataOutputTests.values())
    {
      trace("Starting test " + test);
      long start = System.currentTimeMillis();
      boolean bb = false;
      // One buffer collects the output of all iterations of a variant; the DataInputStream variant
      // writes nothing, so its trace shows an empty string.
      bos = new ByteArrayOutputStream(400);
      for (int i = 0; i < nloops; i++)
      {
        // Alternates the boolean written on each iteration: true on i = 0, false on i = 1.
        bb = !bb;
        if (test == DataOutputTests.ADataOutputStream)
        {
          // A new DataOutputStream wraps the same bos on every iteration; close also closes bos,
          // but closing a ByteArrayOutputStream has no effect, so later writes still land in it.
          dos = new DataOutputStream(bos);
          // Writes four consecutive elements starting at i mod 8 and wrapping around: i = 6 writes
          // y[6], y[7], y[0], y[1]. writeBytes keeps only the low byte of each char.
          dos.writeBytes(y[i % y.length]);
          dos.writeBytes(y[(i + 1) % y.length]);
          dos.writeBytes(y[(i + 2) % y.length]);
          dos.writeBytes(y[(i + 3) % y.length]);
          dos.writeBoolean(bb);
          dos.writeLong(start);
          dos.close();
        }
        else if (test == DataOutputTests.DataInputStream)
        {
          // bytes holds the previous variant's output from toByteArray; the stream is only
          // constructed here and is never read.
          new DataInputStream(new ByteArrayInputStream(bytes));
        }
      }
      bytes = bos.toByteArray();
      long duration = System.currentTimeMillis() - start;
      trace("Test " + test
          + ": total time = "
          + duration
          + " avg="
          + ((1000.0 * duration) / nloops)
          + "microsecs bos=" + new String(bos.toByteArray()));
    }
  }

  /**
   * Prints to standard output rather than through the log4j logger.
   */
  public static void trace(String msg)
  {
    System.out.println(msg);
  }

}
