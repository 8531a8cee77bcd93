/*
 * Supplies the directory for log files to logback: when started, it stores an absolute path in the
 * logger context under the property posconnector.log.path. The path comes from the PosConnector
 * instance when that returns one, otherwise from a log subdirectory of the app's private files
 * directory exposed by LibraryProvider. The other context callbacks do nothing, so the listener
 * only publishes the property once and stays registered afterwards.
 */
package biz.dalvavio.posconnector.listeners;

import biz.dalvavio.posconnector.PosConnector;
import biz.dalvavio.posconnector.providers.LibraryProvider;

import ch.qos.logback.classic.Level;
import ch.qos.logback.classic.Logger;
import ch.qos.logback.classic.LoggerContext;
import ch.qos.logback.classic.spi.LoggerContextListener;
import ch.qos.logback.core.spi.ContextAwareBase;
import ch.qos.logback.core.spi.LifeCycle;

import java.io.File;

import unnamed.StringBuilderFactory;
import unnamed.UrlBuilder;

public class LoggerListener extends ContextAwareBase implements LoggerContextListener, LifeCycle {
    private static final String LOG_PATH_ENV = "posconnector.log.path";
    private static final String LOG_DIRECTORY_DEFAULT = "log";
    private boolean started = false;

    @Override
    public void start() {
        // Repeat calls keep the first published path, and stop() never clears the flag, so a later
        // start() is also a no-op.
        if (started)
            return;

        // Retrieving log path from PosConnector instance
        File logPath = PosConnector.getInstance().getLogPath();

        // If is null, we're going to set to default location
        if (logPath == null)
            logPath = new File(UrlBuilder.build(StringBuilderFactory.create(LibraryProvider.getProtectedFilesPath().getAbsolutePath()), File.separator, LOG_DIRECTORY_DEFAULT));

        // Storing the value on the shared context lets logback configuration substitute it; with a
        // files directory F and no PosConnector path, the value is F, a separator and log.
        getContext().putProperty(LOG_PATH_ENV, logPath.getAbsolutePath());
        started = true;
    }

    @Override
    public void stop() {
    }

    @Override
    public boolean isStarted() {
        return started;
    }

    @Override
    public boolean isResetResistant() {
        // Returning true keeps logback from dropping this listener when the context is reset, so
        // the property stays published after reconfiguration.
        return true;
    }

    @Override
    public void onStart(LoggerContext context) {
    }

    @Override
    public void onReset(LoggerContext context) {
    }

    @Override
    public void onStop(LoggerContext context) {
    }

    @Override
    public void onLevelChange(Logger logger, Level level) {
    }
}
