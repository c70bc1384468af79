/*
 * Runs one websocket lifecycle transition against the connection currently in the holder. The open
 * path cancels the pending open timeout and sets the opened flag before calling onOpen; the close
 * path logs and hands the connection to SocketConnection.handleClose.
 */
package unnamed;

public final class WebSocketStateTask implements Runnable {
    /** 0 handles the socket being opened; any other value handles it being closed. */
    public final int action;

    public final ConnectionHolder holder;

    public WebSocketStateTask(ConnectionHolder holder, int i) {
        this.action = i;
        this.holder = holder;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.action) {
            case 0:
                {
                    // Each step re-reads holder.connection and casts it, so every step acts on
                    // whatever connection the holder has at that moment.
                    SocketConnection connection = (SocketConnection) this.holder.connection;
                    connection.openTimeout.cancel(false);
                    SocketConnection current = (SocketConnection) this.holder.connection;
                    current.opened = true;
                    if (current.logger.isDebugEnabled()) {
                        ((SocketConnection) this.holder.connection).logger.debug("websocket opened", null);
                    }
                    ((SocketConnection) this.holder.connection).onOpen();
                    return;
                }
            default:
                onClosed();
                return;
        }
    }

    private final void onClosed() {
        SocketConnection connection = (SocketConnection) this.holder.connection;
        if (connection.logger.isDebugEnabled()) {
            ((SocketConnection) this.holder.connection).logger.debug("closed", null);
        }
        SocketConnection.handleClose((SocketConnection) this.holder.connection);
    }
}
