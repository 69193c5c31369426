/*
 * Writes a provisioning failure as JSON carrying a class name, the cause's class name, the stack
 * frames and the message, and rebuilds an exception from such JSON. Writing goes through a
 * streaming generator in serializeUsingBasicJackson. Reading binds the JSON to the nested
 * ProvisioningExceptionJacksonSerializer, whose getException loads the named cause class, creates
 * it with its no-arg constructor and wraps it in a new ProvisioningException. When that class
 * cannot be loaded or built, a plain ProvisioningException carrying the message and frames is
 * returned instead.
 */
package com.galtaren.transport.multicast.provisioning;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;

import org.apache.log4j.Logger;
import org.codehaus.jackson.JsonEncoding;
import org.codehaus.jackson.JsonFactory;
import org.codehaus.jackson.JsonGenerator;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.MappingJsonFactory;
import org.codehaus.jackson.map.ObjectMapper;

public class ProvisioningException extends Exception {
    private static Logger log = Logger.getLogger(ProvisioningException.class);


    /**
     * Set only through setMessage; once set it overrides the constructor's message.
     */
    String message;
    public static String ClassName = "ProvisioningException";
    private String exceptionClassName;

    public ProvisioningException () {
        this(null, null);
    }

    /**
     * The cause must be non-null; its message becomes this exception's message.
     */
    public ProvisioningException (Throwable cause) {
        this(cause.getMessage(), cause);
    }

    public ProvisioningException (String message) {
        this(message, null);
    }

    /**
     * Takes the cause's stack frames as its own, so this exception's trace shows where the cause
     * was created, and records the cause's class name for serialization.
     */
    public ProvisioningException (String message, Throwable t) {
        super(message, t);
        if (t != null) {
            setExceptionClassName(t.getClass().getName());
            setStackTrace(t.getStackTrace());
        }
    }

    public String getClassName () {
        return ClassName;
    }

    @SuppressWarnings("unused")
    public void setClassName (String className) {
    }

    @Override
    public String getMessage () {
        return message != null ? message : super.getMessage();
    }

    public void setMessage (String message) {
        this.message = message;
    }

    public String getExceptionClassName () {
        return exceptionClassName;
    }

    public void setExceptionClassName (String exceptionClassName) {
        this.exceptionClassName = exceptionClassName;
    }

    public byte[] serialize () throws Exception{
        return serializeUsingBasicJackson();
    }


    /**
     * MappingJsonFactory is needed because writeObjectField hands the frame array to an
     * ObjectCodec, which a plain JsonFactory generator lacks. Fields go out as className,
     * exceptionClassName, stackTrace when non-empty, then message.
     */
    public byte[] serializeUsingBasicJackson () throws IOException {


        JsonFactory jsonFactory = new MappingJsonFactory();

        ByteArrayOutputStream bos = new ByteArrayOutputStream(2048);

        JsonGenerator jg = jsonFactory.createJsonGenerator(bos, JsonEncoding.UTF8);
        jg.writeStartObject();
        jg.writeStringField("className", ClassName);
        // Without a cause, this exception's own class is named.
        jg.writeStringField("exceptionClassName", getExceptionClassName() != null ? getExceptionClassName() : getClass().getName());

        if (getStackTrace() != null && getStackTrace().length > 0) {
            jg.writeObjectField("stackTrace", getStackTrace());
        }

        StringWriter sw = new StringWriter();
        jg.writeStringField("message", getMessage());
        jg.writeEndObject();
        // The generator buffers output; flushing moves it into bos before the bytes are copied,
        // since the generator is never closed.
        jg.flush();

        byte[] results = bos.toByteArray();
        return results;
    }


    /**
     * Uses printStackTrace, so the frames shown are those the constructor copied from the cause.
     */
    public String getStackTraceString () {
        StringWriter sw = new StringWriter();
        printStackTrace(new PrintWriter(sw));
        return sw.toString();

    }

    public static ProvisioningException deserialize (byte[] bytes) throws Exception {
        return deserialize(new ByteArrayInputStream(bytes));
    }


    /**
     * readValueAs needs a codec on the parser, so the factory comes from an ObjectMapper rather
     * than being built bare.
     */
    public static ProvisioningException deserialize (InputStream in) throws Exception {
        // Unknown properties, such as the stack frames' module fields of newer JVMs, are skipped.
        JsonFactory jsonFactory = new ObjectMapper().configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false).getJsonFactory();
        JsonParser jp = jsonFactory.createJsonParser(in);
        ProvisioningExceptionJacksonSerializer ser = jp.readValueAs(ProvisioningExceptionJacksonSerializer.class);
        ProvisioningException pe = ser.getException();
        return pe;
    }

    /**
     * Mirrors the JSON that serializeUsingBasicJackson writes, with one setter per field, so
     * Jackson can bind it before getException rebuilds the exception.
     */
    public static class ProvisioningExceptionJacksonSerializer implements MulticastProvisioningClientC.JSONBean {
        private static Logger log = Logger.getLogger(ProvisioningExceptionJacksonSerializer.class);
        public static String ClassName = "ProvisioningException";

        static ObjectMapper objectMapper = new ObjectMapper();


        String exceptionClassName;
        String message;
        private StackTraceElement[] stackTraceElements;

        public ProvisioningExceptionJacksonSerializer () {
            this(null, null);
        }

        public ProvisioningExceptionJacksonSerializer (String message) {
            this(message, null);
        }

        public ProvisioningExceptionJacksonSerializer (Throwable t) {
            this(t.getMessage(), t);
        }


        /**
         * A null message falls back to the cause's message; without a cause only the message is
         * kept.
         */
        public ProvisioningExceptionJacksonSerializer (String message, Throwable t) {
            if (t != null) {
                this.exceptionClassName = t != null ? t.getClass().getName() : null;

                setStackTrace(t.getStackTrace());
                this.message = message != null ? message : t.getMessage();
            } else {
                this.message = message;
            }
        }


        @Override
        public String getClassName () {
            return ClassName;
        }

        @SuppressWarnings("unused")
        public void setClassName (String className) {
        }

        public String getExceptionClassName () {
            return exceptionClassName;
        }

        public void setExceptionClassName (String exceptionClassName) {
            this.exceptionClassName = exceptionClassName;
        }

        public String getMessage () {
            return message;
        }

        public void setMessage (String message) {
            this.message = message;
        }

        public StackTraceElement[] getStackTrace () {
            return stackTraceElements;
        }

        public void setStackTrace (StackTraceElement[] stackTraceElements) {
            this.stackTraceElements = stackTraceElements;
        }

        /**
         * Requires exceptionClassName, else IllegalArgumentException. For java.io.IOException it
         * loads the class without initializing it, creates new IOException(), restores the frames
         * and wraps it with the serialized message. A class that is not a Throwable or lacks an
         * accessible no-arg constructor is logged, and the finally block substitutes a plain
         * ProvisioningException.
         */
        @JsonIgnore
        public ProvisioningException getException () {
            if (exceptionClassName == null) {
                throw new IllegalArgumentException("ExceptionclassName is null");
            }
            ProvisioningException pe = null;
            try {
                Class<?> c = Class.forName(exceptionClassName, false, ProvisioningExceptionJacksonSerializer.class.getClassLoader());
                Class<? extends Throwable> throwableClass = c.asSubclass(Throwable.class);
                Throwable t = throwableClass.newInstance();

                if (getStackTrace() == null) {
                    log.error("Why are stackTraceElements null in getException()?");
                } else {
                    t.setStackTrace(getStackTrace());
                }

                pe = new ProvisioningException(getMessage(), t);
            } catch (ClassNotFoundException e) {
                log.error("unable to load exception class " + exceptionClassName, e);
            } catch (IllegalAccessException e) {
                log.error("Unable to access exception class " + exceptionClassName, e);
            } catch (InstantiationException e) {
                log.error("Unable to instantiate exception class " + exceptionClassName, e);
            } catch (Exception e) {
                log.error("Error occurred in getException(): " + e.getMessage(), e);
            }
            finally {
                // Runs after any catch above; the frames are set directly because there is no
                // cause to copy them from.
                if (pe == null) {
                    pe = new ProvisioningException(getMessage(), null);
                    pe.setStackTrace(getStackTrace());
                }
            }
            // Restores the serialized class name, which the fallback would otherwise lack; on
            // success it matches the cause's name.
            pe.setExceptionClassName(getExceptionClassName());
            return pe;
        }
    }

    @Override
    public String toString () {
        return "ProvisioningException: " + getMessage();
    }

}
