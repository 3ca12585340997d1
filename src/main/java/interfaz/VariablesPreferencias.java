package interfaz;

import java.awt.Color;
import java.io.Serializable;

import javax.swing.UIManager;

/**
 * Stored by Java serialization; changing field names or types breaks reading previously saved
 * preferences unless serialVersionUID is handled.
 */
public class VariablesPreferencias implements Serializable {
	private int altoBloque;               // El alto de los bloques
	/**
	 * Only base size with an initializer here; the others are set in the constructor.
	 * Serialization does not run either, so the stored values are what count after loading.
	 */
	private int anchoBloque = 84;              // El ancho de los bloques
	private int anchoLineas;              // Ancho de las lineas en dibujos
	private int anchoTerminal;           // Ancho de las terminales (las que se ven chiquitas)
	private int entreBloquesY;           // Espacio entre bloques para dibujar
	private int entreBloquesX;           // Espacio entre bloques para dibujar
	private int entreFilas;              // Espacio entre bloques para dibujar (alto)
	private int espacioExtensibles;      // Espacio máximo en extensibles
	private int margenScroll;            // Espacio previsto en métodos que calculan el tamaño del panel donde está el bloque, 
                                 		 //   para agregar por las dudas por el ScrollBar
	private int numeroDecimalesPantalla; // Indica la cantidad de numeros decimales que se muestran en pantalla
	private int numeroDecimalesResultado;// Indica la cantidad de numeros decimales que utilizan internamente para calcular 
	private String lookActual;			 // String que indica el look en uso
	private int tamanioFuente;           //   tamaño en puntos de la letra a usar en el dibujo de bloques
	private double multiplicadorTamanioBloques;
	/**
	 * Code meaning: 0 hours, 1 W, 2 EW; no range check is done on assignment.
	 */
	private int valorMostrarFiabilidad;  // 0 como Hs, 1 como W, 2 como EW
	/**
	 * Code meaning: 0 TPR, 1 TPR and TPF, 2 MTTR, 3 MTTR and MTTF.
	 */
	private int valorMostrarReparabilidad;  // 0 como TPR, 1 como TPR y TPF , 2 como MTTR, 3 como MTTR y MTTF
	Color colorFondo;					 // Indica el color de fondo
	Color colorLineas;					 // Indica el color de las líneas
	Color colorBloques;					 // Indica el color de los bloques
	Color colorFuente;    				 // Color a utilizar para dibujar la letra

	/**
	 * Fixed so saved preferences remain readable after recompiling.
	 */
	static final long serialVersionUID = 7242170573454088969L;
   /**
    * Asigna valores iniciales a las variables globales
    */	
	public VariablesPreferencias() {
		altoBloque = 32;                    // Alto de los bloques
		anchoTerminal = 8;                  // ... y las terminales
		entreBloquesY = 8;         	        // para hacer mas grande que lo necesario
		entreBloquesX = 16;    		        // idem...
		entreFilas = 32;        	        // idem...
		espacioExtensibles = 2;        		// separación fija entre bloques en extensibles
		margenScroll = 20;          	  	// margen adicional para los ScrollBars
	}            

   /**
    * Permite asignar el valor del ancho de las líneas
    * @param anchoLineas Valor entero con el nuevo valor del ancho de las líneas
    */	
	public void asignarAnchoLineas(int anchoLineas) {
		this.anchoLineas = anchoLineas;
	}
   /**
    * Permite guardar el valor del color para los bloques
    * @param color color de tipo Color
    */	
	public void asignarColorBloques(Color color) {
		colorBloques = color;
	}
   /**
    * Permite guardar el valor del color de fondo
    * @param color color de tipo Color
    */	  
	public void asignarColorFondo(Color color) {
		colorFondo = color;
	}
   /**
    * Permite guardar el valor del color de letra
    * @param color color de tipo Color
    */	  
	public void asignarColorFuente(Color color) {
		colorFuente = color;
	}
   /**
    * Permite guardar el valor del color de las líneas de dibujo
    * @param color color de tipo Color
    */	  
	public void asignarColorLineas(Color color) {
		colorLineas = color;
	}
   /**
    * Permite guardar el valor actual del look en uso
    * @param looks Nombre de la clase del look en uso
    */
	public void asignarLook(String looks) {
		lookActual = looks;
	}
   /**
    * Permite guardar el valor del multiplicador actual para los bloques
    * @param multiplicador valor del multiplicador
    */      
	public void asignarMultiplicadorBloques(double multiplicador) {
		multiplicadorTamanioBloques = multiplicador;
	}
   /**
    * Carga el nuevo valor del número de decimales para mostrar en pantalla
    * @param num Valor entero indicando la cantidad de decimales
    */	
	public void asignarNumeroDecimalesPantalla(int num) {
		numeroDecimalesPantalla = num;
	}
   /**
    * Carga el nuevo valor del número de decimales que se utilizan internamente
    * @param num Valor entero indicando la cantidad de decimales
    */	
	public void asignarNumeroDecimalesResultado(int num) {
		numeroDecimalesResultado = num;
	}	
   /**
    * Permite modificar el tamaño utilizado para la fuente en pantalla
    * @param tamanio Valor del tamaño en puntos
    */
	public void asignarTamanioFuente(int tamanio) {
		tamanioFuente = tamanio;
	}
   /**
    * Permite cambiar la forma de mostrar la medida de la fiabilidad 
    * @param num Valor para definir la forma de mostrar la fiabilidad (0,1 o 2)
    */      
	public void asignarValorMostrarFiabilidad(int num) {
      	valorMostrarFiabilidad = num;
	}	
   /**
    * Permite cambiar la forma de mostrar la medida de la reparabilidad 
    * @param num Valor para definir la forma de mostrar la reparabilidad (0,1,2 o 3)
    */  	
	public void asignarValorMostrarReparabilidad(int num) {
      	valorMostrarReparabilidad = num;
	}
	/**
    * Carga en las variables globales los valores por defecto asignables de inicio
	*/
	public void inicializarValores() {
		// The default look is the platform's own system look and feel class name.
		lookActual = UIManager.getSystemLookAndFeelClassName();
		anchoLineas = 1;
		multiplicadorTamanioBloques = 1.5;
		tamanioFuente = 10;
		colorFondo = Color.white;
		colorLineas = Color.black;
		colorBloques = Color.white;
		colorFuente = Color.black;
		numeroDecimalesPantalla = 8;
		numeroDecimalesResultado = 8;
		valorMostrarFiabilidad = 0;
		valorMostrarReparabilidad = 0;
	}
   /**
    * Devuelve el valor, en píxeles, del alto de los bloques
    * @return Valor en píxels
    */  
	public int obtenerAltoBloques() {
		// Scaled sizes truncate toward zero: with multiplier 1.5, height 32 gives 48 and terminal
		// 8 gives 12; with multiplier 0 every scaled size is 0.
		return (int) (multiplicadorTamanioBloques * altoBloque);
	}
   /**
    * Devuelve el valor, en píxeles, del ancho de los bloques, con 11 píxeles adicionales
    * @return Valor en píxels
    */  
	public int obtenerAnchoBloques() {
		// With multiplier 1.5, 84 scales to 126 and the fixed extra makes 137; the 11 is not
		// scaled.
		return (int) (multiplicadorTamanioBloques * anchoBloque) + 11;
	}
   /**
    * Devuelve el valor, en píxeles, del ancho de las líneas
    * @return Valor entero con el ancho en píxeles
    */  	
	public int obtenerAnchoLineas() {
		return anchoLineas;
	}
   /**
    * Devuelve el valor, en píxeles, del ancho de las terminales de los bloques
    * @return Valor entero con el ancho en píxeles
    */ 
	public int obtenerAnchoTerminal() {
		return (int) (multiplicadorTamanioBloques * anchoTerminal);
	}
   /**
    * Obtiene el valor actual del color para el fondo de los bloques
    * @return Valor actual del color
    */ 
	public Color obtenerColorBloques() {
		return colorBloques;
	}
   /**
    * Obtiene el valor actual del color para el fondo
    * @return Valor actual del color
    */ 
	public Color obtenerColorFondo() {
		return colorFondo;
	}
   /**
    * Obtiene el valor actual del color para la fuente utilizada en el dibujo de los bloques
    * @return Valor actual del color
    */
	public Color obtenerColorFuente() {
		return colorFuente;
	}
   /**
    * Obtiene el valor actual del color para las líneas en el panel dibujado
    * @return Valor actual del color
    */
	public Color obtenerColorLineas() {
		return colorLineas;
	}
   /**
    * Devuelve el valor, en píxeles, del espacio en X entre bloques
    * @return Valor entero con el ancho en píxeles
    */      
	public int obtenerEntreBloquesX() {
		return (int) (multiplicadorTamanioBloques * entreBloquesX);
	}
   /**
    * Devuelve el valor, en píxeles, del espacio en Y entre bloques
    * @return Valor entero con el ancho en píxeles
    */      
	public int obtenerEntreBloquesY() {
		return (int) (multiplicadorTamanioBloques * entreBloquesY);
	}		
   /**
    * Devuelve el valor, en píxeles, del espacio entre filas
    * @return Valor entero con el alto en píxeles
    */     
	public int obtenerEntreFilas() {
		return (int) (multiplicadorTamanioBloques * entreFilas);
	}
   /**
    * Devuelve el valor, en píxeles, del espacio entre bloques en agrupamiento de bloques extensibles
    * @return Valor entero con el ancho en píxeles
    */     
	public int obtenerEspacioExtensibles() {
		// Small base values lose much to truncation: 2 times 1.5 gives 3, but 2 times 1.2 gives 2.
		return (int) (multiplicadorTamanioBloques * espacioExtensibles);
	}
   /**
    * Devuelve el nombre de la clase que incluye el look utilizado actualmente
    * @return Nombre de la clase utilizada para el look (con paquete incluido)
    */     
	public String obtenerLook() {
		return lookActual;
	}
   /**
    * Devuelve el margen predefinido a agregar por los ScrollBars
    * @return Valor de tipo entero con el ancho expresado en píxeles
    */  
	public int obtenerMargenScroll() {
		return (int) (multiplicadorTamanioBloques * margenScroll);
	}
   /**
    * Devuelve el multiplicador utilizado para el tamaño de los bloques
    * @return Valor de tipo double que indica el factor
    */     
	public double obtenerMultiplicadorBloques() {
		return multiplicadorTamanioBloques;
	}
   /**
    * Devuelve el valor de número de decimales predefinido a mostrar en pantalla
    * @return Valor de tipo int que indica el número de decimales
    */ 
	public int obtenerNumeroDecimalesPantalla() {
		return numeroDecimalesPantalla;
	}
   /**
    * Devuelve el valor de número de decimales predefinido a utilizar en el resultado 
	* de cálculos internos
    * @return Valor de tipo int que indica el número de decimales
    */ 
	public int obtenerNumeroDecimalesResultado() {
		return numeroDecimalesResultado;
	}
   /**
    * Devuelve el tamaño utilizado para la fuente en el dibujo de bloques
    * @return Valor del tamaño en puntos
    */  
	public int obtenerTamanioFuente() {
		return tamanioFuente;
	}
   /**
    * Devuelve el valor para mostrar fiabilidad en h, W o EW 
    * @return Valor de tipo entero
    */  	
   	public int obtenerValorMostrarFiabilidad() {
      	return valorMostrarFiabilidad;
	}

   /**
    * Devuelve el valor para mostrar reparabilidad como TPR, TPR y TPF, MTTR o MTTF y MTTR 
    * @return Valor de tipo entero
    */  	
   	public int obtenerValorMostrarReparabilidad() {
      	return valorMostrarReparabilidad;
	}    
}
