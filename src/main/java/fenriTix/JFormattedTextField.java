package fenriTix;

import java.awt.event.FocusEvent;
import java.awt.event.MouseEvent;

import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.PlainDocument;

/**
 * JFormattedTextField.java - текстовое поле с проверкой формата вводимых символов
 */
public class JFormattedTextField extends JTextField {

	/**
	 * This is static, so it affects every field: while set, insertString and chkFormat pass text
	 * through unchanged.
	 */
	public static boolean noChk;

	protected int typeFormat; // тип формата ввода
	protected float min;
	protected float max;
	protected String pattern;
	public int maxLength;
	protected String referenceText;
	protected boolean forPrj;

/**
 * Расширение класса <code>PlainDocument</code>, выполняет проверку вводимых данных
 *
 */
    public class UpperCaseDocument extends PlainDocument {

    public void insertString(int offs, String str, AttributeSet a)
        throws BadLocationException {
		if (noChk) super.insertString(offs, str, a);
		else 
		{
			// The document length is passed as count, so the length limit covers existing text
			// plus the inserted characters.
			char[] out = chkFormat(str,getLength(),typeFormat,maxLength,pattern,0,forPrj);
        
			// Null rejects the whole insertion. An empty array from a digit reset inserts nothing.
			if (out==null) return; // значение не проходит по маске

			super.insertString(offs, new String(out), a); // ОК

			// для числовых форматов значение ограничивается диапазоном [min, max]
			if (min!=max && (typeFormat==2 || typeFormat==3))
			{
				// The document content ends with an implicit newline, so one less than the content
				// length is the visible text.
				int l = getContent().length();
				if (l>0) l--;
				String value=getContent().getString(0, l );
				try
				{				
					// Out-of-range text is replaced by the bound. For type 2, a max of 99.5
					// becomes "99"; for type 3 it stays "99.5". Text below min is replaced only once
					// another digit would pass max, so "1" can still become "15" in 10..99. Text
					// that does not parse, such as "-", is left as typed.
					if (new Float(value) > max) { super.remove(0, l); if (typeFormat==2) super.insertString(0, (int)max+"", a); else super.insertString(0, max+"", a); }
					else
					if (new Float(value) < min && new Float(value)*10 > max) { super.remove(0, l); if (typeFormat==2) super.insertString(0, (int)min+"", a); else super.insertString(0, min+"", a); }
				} catch (Exception e) {}
			}
		} 		
    }
    }
    

/**
 * Создает <code>JFormattedTextField</code> без ограничения длины
 * и без проверки формата вводимых данных.
 */

    public JFormattedTextField() {
	// Columns 0 means no length limit, and typeFormat -1 falls to the default case, so characters
	// are unchanged.
	this(0,-1,"","");
	try {
	    jbInit();
    } catch (Exception ex)
	{
		ex.printStackTrace();
    }
   }
   
/**
 * Создает <code>JFormattedTextField</code> с параметрами для проверки вводимой информации
 *
 * @param columns  размер колонок
 * @param typeFormat  тип формата вводимых данных
 * @param pattern  образец для проверки вводимых данных
 */

    public JFormattedTextField(int columns, int typeFormat, String pattern) {
	this(columns,typeFormat,pattern,"");
   }

/**
 * Создает <code>JFormattedTextField</code> с параметрами для проверки вводимой информации
 *
 * @param columns  размер колонок
 * @param typeFormat  тип формата вводимых данных
 * @param pattern  образец для проверки вводимых данных
 * @param referenceText  стартовое содержимое
 */

    public JFormattedTextField(int columns, int typeFormat, String pattern, String referenceText) {
	this(columns,typeFormat,pattern,referenceText,false);
   }

/**
 * Создает <code>JFormattedTextField</code> с параметрами для проверки вводимой информации
 *
 * @param columns  размер колонок
 * @param typeFormat  тип формата вводимых данных
 * @param pattern  образец для проверки вводимых данных
 * @param referenceText  стартовое содержимое
 * @param forPrj  флаг, передаваемый в проверку формата
 */

    public JFormattedTextField(int columns, int typeFormat, String pattern, String referenceText, boolean forPrj) {
	super(columns);
	this.typeFormat=typeFormat;
	this.pattern=pattern;
	// The length limit starts as the column count.
	this.maxLength=columns;
	this.forPrj=forPrj;
	if (referenceText!=null && referenceText.length()>0)
	{
		// Initial text is checked from position 0. If it is rejected, the field stays empty.
		char[] out = chkFormat(referenceText,0,typeFormat,maxLength,pattern,0,forPrj);
		if (out!=null) super.setText(new String(out));
	}
	addFocusListener(new JFormattedTextField_this_focusAdapter(this));
   }
   
/**
 * Разрешает/запрещает последующую редакцию поля
 *
 * @param b <code>true</code> разрешается редакция <code>JFormattedTextField</code> и <code>false</code> запрещается.
 */
	public void setEnabled(boolean b)
	{
		super.setEnabled(b);
  	} 
	

/**
 * Установить текст
 *
 * @param str содержимое поля
 */
	public void setText(String str)
	{
		super.setText(str);
  	} 
	

/**
 * Задает минимум, максимум для проверки валидности и формата вводимых данных .
 *
 * @param maxLength  размер колонок
 * @param typeFormat  тип формата вводимых данных
 * @param min  минимальное значение для числового поля
 * @param max  максимальное значение для числового поля
 * @param pattern  образец проверки вводимых данных 
*/
	public void setParam(int maxLength, int typeFormat, float min, float max, String pattern)
	{
	this.setParam(maxLength, typeFormat, pattern);
	this.min=min; this.max=max;
	}

/**
 * Задает параметры для проверки валидности и формата вводимых данных .
 *
 * @param maxLength  размер колонок
 * @param typeFormat  тип формата вводимых данных
 * @param pattern  образец проверки вводимых данных 
*/
	public void setParam(int maxLength, int typeFormat, String pattern)
	{
	this.typeFormat=typeFormat;
	this.pattern=pattern;
	this.maxLength=maxLength;
	}

/**
 * Задает минимум для проверки валидности и формата вводимых данных .
 *
 * @param min  минимальное значение вводимых данных 
*/
	public void setMin(int min)
	{this.min=min;}

/**
 * Задает максимум для проверки валидности и формата вводимых данных .
 *
 * @param max  максимальное значение вводимых данных 
*/
	public void setMax(int max)
	{this.max=max;}

/**
 * Задает формат для проверки валидности и формата вводимых данных .
 *
 * @param typeFormat  Тип вводимых данных 
*/
	public void setType(int typeFormat)
	{this.typeFormat=typeFormat;}

/**
 * @return длина текстового поля (максимально возможное число знаков)
*/
	public int getCols()
	{return this.maxLength;}
   
/**
 * Обеспечивает проверку вводимых данных
 * @return базовый контейнер для вводимых данных с проверкой. 
 */
    protected Document createDefaultModel()
        {
                // JTextField asks for its document here, so every insertion goes through
                // UpperCaseDocument.
                return new UpperCaseDocument();
        }    
   
   // проверка на корректность для ввода по маске
    public static char[] chkFormat(String str,int count,int typeFormat,int maxLength,String pattern,int off)
    {
		return chkFormat(str,count,typeFormat,maxLength,pattern,off,false);
	}

    public static char[] chkFormat(String str,int count,int typeFormat,int maxLength,String pattern,int off, boolean forPrj)
    {
    if (str==null) return null;
	if (noChk) return str.toCharArray();
	char[] out = str.toCharArray();
	int len = out.length;
	for (int i=off;i<len;i++) 
	{
	// не превысил ли счетчик-индикатор?
	if (maxLength>0 && count+i>=maxLength)
	if (i>1)
	{	
		char[] cov = new char[maxLength-count];
		for (int k=0;k<maxLength-count;k++) cov[k]=out[k];
        return cov;
    }
	else return null;
   
	switch (typeFormat)
	{
	case 0: // верхний регистр
		out[i] = Character.toUpperCase(out[i]);
		break;
	case 1: // нижний регистр
		out[i] = Character.toLowerCase(out[i]);
		break;
	case 2: // только цифры, прочие символы сбрасывают ввод
		// forDigit returns the same digit for '0'..'9' and the zero char for anything else. The
		// check below turns that into a reset, for example "12a" inserts nothing.
		out[i] = Character.forDigit(out[i]-'0',10);
		break;
	case 3: // цифры и точка
			if (forPrj)
			{
				if (!(out[i]>'/' && out[i]<':') && !(out[i]=='.')) 
					return null;  
			}
			else
			{
				if (!(out[i]>'/' && out[i]<':') && !(out[i]=='.')) 
					return null;  
			}
			// если символ вне допустимых цифровых границ - стоп!
		break;
	case 4: // только символы из образца
			// A null pattern is not allowed for type 4.
			if (pattern.indexOf(out[i])==-1) return null;
		break;
	case 5: // цифры, точка и минус
			if (forPrj)
			{
				if (!(out[i]>'/' && out[i]<':') && !(out[i]=='.') && !(out[i]=='-'))
					return null;  
			}
			else
			{
				if (!(out[i]>'/' && out[i]<':') && !(out[i]=='.') && !(out[i]=='-'))
					return null;  
			}
			// если символ вне допустимых цифровых границ - стоп!
		break;
	case 6: // цифры с возможным минусом в начале
			// A minus is allowed only as the first character of the inserted string, not of the
			// whole text.
			if ((out[0]=='-'))
			{
				if (i>0) out[i] = Character.forDigit(out[i]-'0',10); // допустимые цифры
			}
			else
			{
				out[i] = Character.forDigit(out[i]-'0',10); 
			}
		break;
	default:
		break;
	}
	// A zero char marks an invalid digit: return an empty array rather than null, so the insertion
	// is dropped without rejecting.
	if (out[i]==0)
		return new char[0]; // сброс ввода

  	} // конец цикла по всем символам поступающей строки
    
	return out;
	}
	

  public void this_mouseReleased(MouseEvent e) {
  }

  private void jbInit() throws Exception {
    addFocusListener(new JFormattedTextField_this_focusAdapter(this));
  }

  public void this_focusGained(FocusEvent e) {
    this.setSelectionStart(0);
    this.setSelectionEnd(this.getText().length());
  }
}
