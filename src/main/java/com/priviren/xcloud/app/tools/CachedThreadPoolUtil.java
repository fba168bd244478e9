/*
 * Holds one lazily created cached thread pool, which reuses idle threads and starts new ones on
 * demand, and routes execute, submit and shutdown to it.
 */
package com.priviren.xcloud.app.tools;

import android.util.Log;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class CachedThreadPoolUtil {
	private static CachedThreadPoolUtil instance = null ;
    ExecutorService mThreadPool = null ;

    private CachedThreadPoolUtil(){
    }

    public static CachedThreadPoolUtil getInstance(){
    	if ( instance == null ){
        	instance = new CachedThreadPoolUtil() ;
        	instance.mThreadPool = Executors.newCachedThreadPool() ;
        }
        return instance ;
    }
    
    public void excuteTask( Runnable r ) {
    	try{
    		instance.mThreadPool.execute( r ) ;
    	}catch( Exception e){
    		// Exceptions from execute, such as rejection after closeExecutor, are only logged;
    		// submit lets them propagate.
    		Log.d("线程池管理", e.getMessage() ) ;
    	}
    }
    
    public Future submit( Runnable rf ) {
    	return instance.mThreadPool.submit( rf ) ;
    }
    
    public void closeExecutor( ) {
    	instance.mThreadPool.shutdown() ;
    }
    

}
