package com.galtaren.imtp.pipeline;

import com.galtaren.imtp.config.IMTPConfigMBean;
import com.galtaren.imtp.connection.Connection;
import com.galtaren.imtp.session.Session;

/**
 * What the processors of a pipeline are initialised with: the connection or the session that owns
 * the pipeline, and its config.
 */
public class IMTPPipelineContext {

    private Connection connection;

    private Session session;

    private IMTPConfigMBean config;

    public Connection getConnection() {
        return connection;
    }

    public void setConnection(Connection connection) {
        this.connection = connection;
    }

    public Session getSession() {
        return session;
    }

    public void setSession(Session session) {
        this.session = session;
    }

    public IMTPConfigMBean getConfig() {
        return config;
    }

    public void setConfig(IMTPConfigMBean config) {
        this.config = config;
    }
}
