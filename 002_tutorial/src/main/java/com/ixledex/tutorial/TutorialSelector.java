/*
 * Runs a scene that lists the tutorial classes as clickable labels and runs one tutorial at a time
 * in place of the list. A click only records the chosen class. The next render call builds it by
 * reflection, calls its init once with the UI hidden, and then hands each frame to its render. A
 * request to exit is also handled in render, which unloads the tutorial and shows the list again.
 * Failures are logged, the tutorial is dropped, and a shortened stack trace is shown in the red
 * error label under the list.
 */
package com.ixledex.tutorial;

import com.ixledex.IxleDex;
import com.ixledex.app.ApplicationSettings;
import com.ixledex.app.IApplication;
import com.ixledex.camera.View;
import com.ixledex.camera.Viewport;
import com.ixledex.font.Anchor;
import com.ixledex.font.IFont;
import com.ixledex.io.Stream;
import com.ixledex.io.event.ActionEvent;
import com.ixledex.io.event.ActionListener;
import com.ixledex.io.input.IInput;
import com.ixledex.io.log.Log;
import com.ixledex.math.Color4;
import com.ixledex.math.Size;
import com.ixledex.model.asset.AssetManager;
import com.ixledex.model.util.RenderMode;
import com.ixledex.opengl.DisplayCapabilities;
import com.ixledex.opengl.GLApiName;
import com.ixledex.opengl.IGL;
import com.ixledex.opengl.IGLApi;
import com.ixledex.renderer.RenderOptions;
import com.ixledex.scene.ISceneTarget;
import com.ixledex.scene.ISceneViewRenderable;
import com.ixledex.scene.Scene;
import com.ixledex.scene.SceneView;
import com.ixledex.serialize.ThemeIO;
import com.ixledex.threading.WorkerDispatcher;
import com.ixledex.tutorial.animation.AnimationBuilder;
import com.ixledex.tutorial.animation.AnimationRetarget;
import com.ixledex.tutorial.animation.AnimationSplit;
import com.ixledex.tutorial.asset.AssetRefCount;
import com.ixledex.tutorial.asset.model.ModelLoading;
import com.ixledex.tutorial.asset.model.ModelLoadingAsync;
import com.ixledex.tutorial.camera.CameraSpline;
import com.ixledex.tutorial.instance.InstanceAnimator;
import com.ixledex.tutorial.instance.Instanciation;
import com.ixledex.tutorial.material.ShaderGlslTutorial;
import com.ixledex.tutorial.material.ShaderGraphTutorial;
import com.ixledex.tutorial.material.ShaderTutorial;
import com.ixledex.tutorial.physic.PhysicTutorial;
import com.ixledex.tutorial.render.PerfMetrics;
import com.ixledex.tutorial.render.Selection;
import com.ixledex.tutorial.render.Sorting;
import com.ixledex.ui.Theme;
import com.ixledex.ui.UI;
import com.ixledex.ui.widget.Label;
import com.ixledex.ui.widget.Panel;
import com.ixledex.util.Array;
import com.ixledex.visibility.VolumeOptions;
import com.ixledex.visibility.VolumeType;

import java.awt.event.KeyEvent;
import java.lang.reflect.Constructor;

/**
 * Selector showing and launching each of the tutorials.
 */
public class TutorialSelector extends Scene implements ISceneViewRenderable {
	/**
	 * When true, AnimationSplit is left out of the list built in initUi; every other tutorial is
	 * listed either way.
	 */
	protected static boolean IS_ONLINE = false;
	
	//Start this app using LWJGL
	public static void main( String[] args ) {
		DisplayCapabilities capabilities = new DisplayCapabilities();
		// Requests a multisampled display before the LWJGL application is created from these
		// settings.
		capabilities.setNumSamples(4);
		ApplicationSettings appSettings = new ApplicationSettings( GLApiName.LWJGL, capabilities, null );
		appSettings.setScene(TutorialSelector.class);
		appSettings.setSceneSize( new Size( 1024, 720 ));
		IApplication app = appSettings.createApp();
		app.setTitle("Bonzai Engine Tutorials");
		app.run();
	}
	
	protected final Panel uiContents;
	protected final Panel tutorialsList;
	protected final Label error;
	/**
	 * Shared by the theme and the UI; its textures are loaded on each render call.
	 */
	private AssetManager assets; //Created from UI
	protected final Theme theme;
	protected final UI ui;
	protected ITutorial curTutorial; //Null when no tutorial is running
	/**
	 * Pending selection written by a label click and consumed, then cleared, at the start of the
	 * next render.
	 */
	private Class<? extends ITutorial> nxtTutorial; 
	
	/**
	 * Set by exitTutorial; render clears it and unloads the running tutorial.
	 */
	private boolean exitTutorial;
	/**
	 * Set again by each successful loadTutorial so that init runs exactly once on the next render;
	 * the initial true has no effect while curTutorial is null.
	 */
	protected boolean requestInit = true;

	public TutorialSelector( ISceneTarget target ) {
		super( target );
		
		assets = UI.createAssets();
		IxleDex.get().setWorker( new WorkerDispatcher( 2 ) );
		
		theme = new Theme();
		// A theme that fails to load is only logged, and construction carries on with the empty
		// Theme.
		try{
			ThemeIO.read( new Stream( "/theme/niftygui/nifty.theme.xml" ), assets, theme );
		}catch( Throwable t ) {
			Log.printStack( t );
		}
		
		uiContents = new Panel();
		ui = new UI( theme, assets );
		ui.setContents(uiContents);
		
		tutorialsList = new Panel();
		error = new Label();
		
		curTutorial = null;
		
		SceneView sceneView = getSceneView();
		sceneView.getProjection().getPerspective().setZFar( 10000f );
	}
	
	public IFont getFont() {
		return theme.getFontIfLoaded("default");
	}

	public UI getUi() {
		return ui;
	}
	
	@Override
	public void reshape( IGLApi api, Viewport newViewport ) {
		super.reshape( api, newViewport );
		SceneView sceneView = getSceneView();
		// The float casts avoid integer division: a 1024x720 viewport gives about 1.422 rather
		// than 1.
		float ratio = ((float)sceneView.getViewport().width / (float)sceneView.getViewport().height);
		sceneView.getProjection().getPerspective().setRatio( ratio );
	}
	
	@Override
	public void init( IGLApi api) {
		super.init( api );
		
		IGL gl = api.getGL();
		ISceneTarget sceneTarget = api.getSceneTarget();
		ui.registerListeners( sceneTarget.getComponent() );
		
		gl.glClearColor( .25f, .25f, .25f, 1f );
		gl.glClearDepth( 1.0 );
		gl.glDepthFunc( IGL.GL_LEQUAL );
		gl.glEnable( IGL.GL_DEPTH_TEST );
		
		//Set tutorial list
		initUi();
		
		SceneView sceneView = getSceneView();
		// Makes this selector the scene view's renderable, so rendering goes through render below.
		sceneView.setRenderable( this );
	}
	
	private void initUi() {
		ui.registerListeners( getSceneTarget().getComponent() );
		
		Array<Class<? extends ITutorial>> tutorials = new Array<Class<? extends ITutorial>>();
		tutorials.add( ModelLoading.class );
		tutorials.add( ModelLoadingAsync.class );
		tutorials.add( ShaderTutorial.class );
		tutorials.add( Instanciation.class );
		tutorials.add( ShaderGlslTutorial.class );
		tutorials.add( ShaderGraphTutorial.class );
		tutorials.add( InstanceAnimator.class );
		tutorials.add( CameraSpline.class );
		tutorials.add( Selection.class );
		tutorials.add( Sorting.class );
		tutorials.add( AssetRefCount.class );
		tutorials.add( PerfMetrics.class );
		tutorials.add( AnimationBuilder.class );
		// Only the AnimationSplit entry depends on IS_ONLINE; the entries after it are always
		// added.
		if( !IS_ONLINE )
		tutorials.add( AnimationSplit.class );
		tutorials.add( AnimationRetarget.class);
		tutorials.add( PhysicTutorial.class );
	
		Color4 textColor = Color4.white;
		Color4 textOverColor = Color4.green;
		
		// The list is cleared first so that a rebuild doesn't duplicate labels; it ends up as the
		// info label, one label per tutorial, then the error label.
		tutorialsList.removeAll();
		Label info = new Label();
		info.setText("Click on a tutorial to start it. Press ESC to return to this page.");
		info.setColor( textColor );
		tutorialsList.add( info );
		
		for(int i=0; i<tutorials.size(); i++){
			final Class<? extends ITutorial> tutorial = tutorials.get(i);
			Label label = new Label();
			label.setStyle(null);
			// Every listed class must carry @Tutorial, or getAnnotation returns null and this
			// throws. With i = 0 the text is "  1) " followed by the name.
			label.setText( String.format(" %2d) %s", i+1, tutorial.getAnnotation( Tutorial.class ).value() ));
			label.setColor( textColor );
			label.setColorOver( textOverColor );
			// The handler only records the class, and loading waits for the next render, where the
			// GL handle is available.
			label.addActionListener(
				new ActionListener(){
					@Override
					public void actionPerformed( ActionEvent e ) {
						selectTutorial( tutorial );
					}
				}
			);
			tutorialsList.add( label );
		}
		
		error.setText("");
		error.setColor( Color4.red );
		tutorialsList.add( error );
		
		uiContents.removeAll();
		uiContents.add( tutorialsList );
	}
	
	@Override
	public void render( IGLApi api, SceneView sceneView ) {
		IGL gl = api.getGL();
		
		assets.textures.load( gl );
		
		//Load asked tutorial
		if( nxtTutorial != null ) {
			// Cleared before loading so that a failing load is not retried every frame.
			Class<? extends ITutorial> tut = nxtTutorial;
			nxtTutorial = null;		
			loadTutorial( tut );
		}
		
		//Unload if exit was requested
		if( exitTutorial ) {
			exitTutorial = false;
			unloadTutorial( gl );
		}
		
		//Init tutorial
		if( curTutorial != null && requestInit) {
			requestInit = false;
			try{
				curTutorial.init( api, sceneView );
				// Clearing the contents hides the list while a tutorial runs; the else branch
				// below puts it back.
				ui.setContents(null); //Disable ui
			}catch( Throwable t ) {
				Log.printStack( t );
				error.setText( stackToString( t ) );
				unloadTutorial( gl );
			}
		}
		
		//Render tutorial or tutorial list
		if( curTutorial != null ){ 
			curTutorial.render( api, sceneView );
		}else{
			ui.setContents( tutorialsList ); //Enable ui
			tutorialsList.setVisible( true );
			renderTutorialList( api, sceneView );
		}
	}

	private final void renderTutorialList( IGLApi api, SceneView sceneView ) {
		View view = sceneView.getView();
		processInput( api, getInput() );

		int height = api.getSceneTarget().getComponent().getSize().height;
		for( int i=0; i<tutorialsList.getNumWidgets(); i++) {
			Label label = (Label)tutorialsList.getWidget(i);
			// Every widget is cast to Label, which initUi guarantees. Rows run down from the top,
			// 15 pixels apart: row 0 at height-10, row 1 at height-25.
			label.setLocation( 10, height - 10 - i*15 );
			label.setLocationAnchor( Anchor.TopLeft );
		}
	
		IGL gl = api.getGL();
		
		view.setViewportAndPerspective( gl );
		gl.glClear( IGL.GL_COLOR_BUFFER_BIT | IGL.GL_DEPTH_BUFFER_BIT );
		
		ui.update( api.getSceneTarget(), view.viewport, getTimer().getTimeMillis() );
		ui.render( api, view.viewport );
	}
	

	private final void processInput( IGLApi api, IInput input ) {
		// Escape on the list page unloads any tutorial and exits the whole application.
		if( input.isKeyClicked( KeyEvent.VK_ESCAPE ) > 0 ) {
			unloadTutorial( api.getGL() );
			
			IApplication application = api.getSceneTarget().getApplication();
			application.exit();
			return;
		}
	}

	private final void selectTutorial( Class<? extends ITutorial> tutorialClass ) {	
		nxtTutorial = tutorialClass;
	}
	
	protected void loadTutorial( Class<? extends ITutorial> tutorialClass ) {
		try{
			// Each tutorial needs a public constructor taking a TutorialSelector, because
			// getConstructor finds only public constructors.
			Constructor<? extends ITutorial> constructor = tutorialClass.getConstructor( TutorialSelector.class );
			curTutorial = constructor.newInstance( this );
			requestInit = true;
			
			error.setText( "" );
		}catch( Throwable t ) {
			curTutorial = null;
			
			t.printStackTrace();
			error.setText( stackToString( t ) );
		}
	}
	
	private final void unloadTutorial( IGL gl ) {	
		// The null guard lets ESC, init failure and exit requests call this whether or not a
		// tutorial is running.
		if( curTutorial == null )
			return;
		
		curTutorial.unload( gl );
		curTutorial = null;
	}
	
	/**
	 * The message is left in the error label, so it is shown on the list after the unload on the
	 * next render.
	 */
	public final void exitTutorial( String message ) {
		error.setText( message );
		exitTutorial();
	}
	
	public final void exitTutorial( ) {	
		exitTutorial = true;
	}
	
	/**
	 * Keeps only engine frames and strips the prefix: "com.ixledex.ui.UI.render(UI.java:10)"
	 * becomes " at ui.UI.render(UI.java:10)". Only one level of cause is included.
	 */
	protected final static String stackToString( Throwable t ) {
		String filter = "com.ixledex.";
		String s = "";
		s += t + "\n";
		for( StackTraceElement trace : t.getStackTrace() ) {
			String traceS = trace.toString();
			if( traceS.startsWith( filter ) )
				s += " at " + traceS.substring( filter.length() ) + "\n";
		}
		
		// The cause gets its own header line and filtered frames; causes nested deeper are not
		// walked.
		Throwable cause = t.getCause();
		if( cause == null ) return s;
		s += cause + "\n";
		for( StackTraceElement trace : cause.getStackTrace() ) {
			String traceS = trace.toString();
			if( traceS.startsWith( filter ) )
				s += " at " + traceS.substring( filter.length() ) + "\n";
		}
		
		return s;
	}
	
	// -----------------------
	// Tutorial Helpers
	// -----------------------
	
	public static String bv( RenderOptions renderOptions ){
		// Gives the name of the volume type packed into the bounding-volume options, or "?" for
		// any type not listed.
		int options = renderOptions.getBoundingVolumeOptions();
		VolumeType type = VolumeOptions.getType( options );
		switch( type ) {
		case BOX:
			return "Box";
		case SPHERE:
			return "Sphere";
		case CYLINDER:
			return "Cylinder";
		case CAPSULE:
			return "Capsule";
		default:
			return "?";
		}
	}
	
	public static String b( boolean enabled ){
		return enabled? " (on)" : " (off)";
	}
	
	public static String rm( int renderModeID ){
		// IDs are 1-based: ID 1 gives values()[0], and 0 or any ID above the number of modes
		// throws.
		RenderMode renderMode = RenderMode.values()[ renderModeID-1 ];
		return" (" + renderMode + ")";
	}
	
	public static final String percent( float value ){
		// Truncates toward zero to two decimals without scaling to a percentage, so 0.12345
		// becomes 0.12 and -0.129 becomes -0.12.
		return Float.toString( (int)(value*100)/100f );
	}
	
	public static final String mo( long bytes ){
		// Divides by 1024*1024 to get mebibytes and then formats them through percent: 1572864
		// bytes gives "1.5".
		float mb = (bytes / ( 1024f * 1024f ));
		return percent( mb );
	}
}
