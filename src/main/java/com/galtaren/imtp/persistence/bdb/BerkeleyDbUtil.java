/*
 * Command-line tool that opens one database of a Berkeley DB JE environment read-only and prints
 * its records. main derives the database name from the path, opens it through initBerkeleyDb, then
 * runs one command from the arguments or a loop reading commands from standard input. dump walks
 * the records with a cursor, decodes each value as an IMTPMessage and prints it. The single shared
 * instance holds the open database and the console reader until main's finally block closes them.
 */
package com.galtaren.imtp.persistence.bdb;

import com.galtaren.imtp.message.IMTPMessage;
import com.galtaren.imtp.network.netty.serializer.NettyIMTPMessageSerializer;
import com.sleepycat.je.Cursor;
import com.sleepycat.je.Database;
import com.sleepycat.je.DatabaseConfig;
import com.sleepycat.je.DatabaseEntry;
import com.sleepycat.je.Environment;
import com.sleepycat.je.EnvironmentConfig;
import com.sleepycat.je.LockMode;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;

import org.apache.commons.lang.ArrayUtils;
import org.jboss.netty.buffer.ChannelBuffers;

public class BerkeleyDbUtil {
    /**
     * Shown in the interactive welcome banner.
     */
    private final int version = 1;
    /**
     * Holds state for the static main and handleCommand, which reach the database and reader
     * through it.
     */
    private static final BerkeleyDbUtil instance = new BerkeleyDbUtil();

    /**
     * 96 * 1024 = 98304 bytes, passed to setCacheSize.
     */
    private static final long CACHE_SIZE = 96 * 1024;
    private Database sessionDatabase;
    /**
     * Shared by the command prompt and the dump pauses, so a line typed to continue a dump is
     * consumed there and is not read as a command.
     */
    private BufferedReader reader;

    private BerkeleyDbUtil() {
    }

    public static void main(String[] args) {
        if (args.length < 1) {
            System.out.println("Db location not specified. Usage: BerkeleyDbUtil path_to_berkeley_db <command> <options>");
            return;
        }
        String path = args[0];
        final File pathFile = new File(path);
        if (!pathFile.exists()) {
            System.out.println("Db location specified does not exist:" + path);
            return;
        }
        // Adding 10 skips the separator-sessions-separator marker, ten characters with a
        // one-character separator. For example, /data/sessions/ABC/db gives start 15 and the name
        // ABC, which ends at the next separator-db; without both segments, substring throws.
        final int dbNameStart = path.indexOf(File.separator + "sessions" + File.separator) + 10;
        String dbName = path.substring(dbNameStart, path.indexOf(File.separator + "db", dbNameStart));

        String command = null;
        if (args.length > 1) {
            command = args[1];
        }
        instance.initBerkeleyDb(pathFile, dbName);
        instance.reader = new BufferedReader(new InputStreamReader(System.in));
        try {
            if (command == null) {
                System.out.println("Welcome to Berkeley DB Util Version:" + instance.version);
                System.out.println("Enter command to continue..... type help for help or quit to exit");
                // Splits on single whitespace characters; the first token is the command and the
                // rest become its options.
                String[] commands = instance.reader.readLine().split("\\s");
                command = commands[0];
                commands = (String[]) ArrayUtils.subarray(commands, 1, commands.length);
                while (!handleCommand(command, commands)) {
                    System.out.println("Enter command to continue..... type help for help or quit to exit");
                    commands = instance.reader.readLine().split("\\s");
                    command = commands[0];
                    commands = (String[]) ArrayUtils.subarray(commands, 1, commands.length);
                }
                System.out.println("Bye Bye!");
            } else {
                // In one-shot mode, the arguments after the command are its options.
                final String[] options = (String[]) ArrayUtils.subarray(args, 2, args.length);
                handleCommand(command, options);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The database handle is closed before its environment.
            instance.sessionDatabase.close();
            instance.sessionDatabase.getEnvironment().close();
            try {
                instance.reader.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Matches case-insensitively and returns true only for quit; unknown commands are ignored and
     * return false, so the loop prompts again.
     */
    private static boolean handleCommand(String command, String[] options) throws IOException {
        if ("help".equalsIgnoreCase(command)) {
            handleHelp();
        } else if ("quit".equalsIgnoreCase(command)) {
            return true;
        } else if ("dump".equalsIgnoreCase(command)) {
            instance.handleDump(options);
        }
        return false;
    }

    private void handleDump(String[] options) throws IOException {
        // With no option the pause count is Integer.MAX_VALUE, so paging in effect never happens;
        // a non-numeric option throws NumberFormatException, and 0 makes the modulo below throw
        // ArithmeticException.
        int waitNum = Integer.MAX_VALUE;
        if (options.length > 0) {
            waitNum = Integer.parseInt(options[0]);
        }
        final Cursor readerCursor = sessionDatabase.openCursor(null, null);
        try {
            int num = 0;
            DatabaseEntry entry = new DatabaseEntry();
            DatabaseEntry key = new DatabaseEntry();
            readerCursor.getNext(key, entry, LockMode.READ_UNCOMMITTED);
            byte[] keyData = key.getData();
            while (keyData != null) {
                byte[] entryData = entry.getData();
                if (entryData != null) {
                    final IMTPMessage result = NettyIMTPMessageSerializer.decode(ChannelBuffers.wrappedBuffer(entryData));
                    System.out.println(result);
                    num++;
                }
                // Waits for a line after every waitNum printed records; with 10, that is after
                // records 10, 20 and so on.
                if (num % waitNum == 0) {
                    reader.readLine();
                }
                // Clearing the key means a getNext that finds nothing leaves null behind, which
                // ends the loop; otherwise the previous key would remain.
                key.setData(null);
                readerCursor.getNext(key, entry, LockMode.READ_UNCOMMITTED);
                keyData = key.getData();
            }
        } finally {
            readerCursor.close();
        }
    }

    /**
     * The environment and database must already exist, since both allow-create flags are false.
     */
    private void initBerkeleyDb(File pathFile, String dbName) {

        EnvironmentConfig envConfig = new EnvironmentConfig();
        envConfig.setAllowCreate(false);
        // Environment is read-only
        // CacheSize is configured for 96K.
        envConfig.setConfigParam(EnvironmentConfig.ENV_RUN_CLEANER, Boolean.FALSE.toString());
        envConfig.setConfigParam(EnvironmentConfig.ENV_RUN_IN_COMPRESSOR, Boolean.FALSE.toString());
        envConfig.setConfigParam(EnvironmentConfig.ENV_RUN_EVICTOR, Boolean.FALSE.toString());
        envConfig.setConfigParam(EnvironmentConfig.ENV_RUN_CHECKPOINTER, Boolean.FALSE.toString());
        envConfig.setReadOnly(true);
        envConfig.setTransactional(false);
        envConfig.setCacheSize(CACHE_SIZE);
        Environment environment = new Environment(pathFile, envConfig);
        DatabaseConfig dbConfig = new DatabaseConfig();
        dbConfig.setAllowCreate(false);
        dbConfig.setTransactional(false);
        dbConfig.setReadOnly(true);
        // The handleDump cursor returns keys in the order this comparator defines.
        dbConfig.setBtreeComparator(new KeyComparator());
        sessionDatabase = environment.openDatabase(null, dbName, dbConfig);
    }

    private static void handleHelp() {
        System.out.println("List of commands:");
        System.out.println(" Dump <num> Dumps the contents of the database. <Num> specifies the number of records shown in each pass.");
    }
}
