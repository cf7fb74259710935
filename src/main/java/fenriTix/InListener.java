package fenriTix;

import java.io.IOException;

/**
 * Поток, который отслеживает поступление новых данных в соединении
 * и запускает их обработку.
 */   
class InListener extends Thread {
    
    /**
     * Индикатор работы
     * */
    private volatile boolean work = true;
    
    /**
     * Соединение, для которого создается данный InListener
     * */
    private L1_Comm connection;
    
    
    /**
     * Конструктор подключения
     * */
    public InListener(L1_Comm conn) {
        connection = conn;
    }
    
    /**
     * Останавливает поток, переключая рабочий флаг в состояние false, и закрывает сокет соединения
     * */
    public void stop_() {
    	// The flag is cleared first so that run() ends after its current pass even when there is
    	// no socket to close.
    	work = false;
    	if (connection != null && connection.sock != null) {
    		try {
    			// Shutting down and closing only while input is still open keeps a repeated
    			// stop_() from closing the socket twice.
    			if (!connection.sock.isInputShutdown()) {
    				connection.sock.shutdownInput();
    				connection.sock.close();
    			}
			} catch (IOException e) {
				e.printStackTrace();
			}
    	}
    }
    
    public void run() {
    	while (work) {
    			try {
    				// This polls: with notification off or no new data, it waits through
    				// TestPeso.delay(1) and checks again.
    				if (connection.isNotifyOnDataAvailable()) {
    					if (connection.isNewDataAvailable()) {
    						connection.eventProcess();
    					} else {
    						TestPeso.delay(1);
    					}
    				} else {
    					TestPeso.delay(1);
    				}
    			} catch (Exception e) {
    				e.printStackTrace();
    				break;
    			} 

    	}
	}
}
