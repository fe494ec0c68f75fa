/*
 * Opens a fresh Frame2 before each test and disposes it after, both on the event-dispatch thread,
 * then checks its date and time inputs. Dates use dd-MM-yyyy and start as "__-__-____". t2 takes a
 * calendar pick and fires one "changeDate", t3 takes the popup's tomorrow button, deli gets an
 * impossible date, a partly typed t2 date fires nothing on Enter, and t1's time picker opens at
 * the next quarter hour.
 */
package dateinput;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class Frame2Test {
	/**
	 * Set by open and disposed by close for each test.
	 */
	Frame2 frame;

	@BeforeEach
	void open() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			frame = new Frame2();
			frame.setBounds(0, 0, 400, 400);
			frame.setVisible(true);
		});
	}

	@AfterEach
	void close() throws Exception {
		SwingUtilities.invokeAndWait(frame::dispose);
	}

	@Test
	void dateFieldsTakeCalendarPicksAndRejectImpossibleDates() throws Exception {
		List<Object> events = new ArrayList<>();
		SimpleDateFormat f = new SimpleDateFormat("dd-MM-yyyy");
		// The day is set to 15 before the month is added, so the add never clamps: on 31 January,
		// adding first would give February's last day, while this order gives 15 February.
		GregorianCalendar next = new GregorianCalendar();
		next.set(GregorianCalendar.DATE, 15);
		next.add(GregorianCalendar.MONTH, 1);
		GregorianCalendar tomorrow = new GregorianCalendar();
		tomorrow.add(GregorianCalendar.DATE, 1);
		SwingUtilities.invokeAndWait(() -> {
			assertEquals("__-__-____", frame.t2.textfield.getText());
			frame.t2.textfield.addPropertyChangeListener("changeDate", e -> events.add(e.getNewValue()));
			frame.t2.button.doClick();
			JCalendar cal = frame.t2.popup;
			assertTrue(cal.isVisible());
			// One click on forw moves the calendar a month ahead, so "15" below is next month's.
			cal.forw.dispatchEvent(new MouseEvent(cal.forw, MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 1, false));
			// Every label reading "15" gets a press.
			for (JLabel day : cal.days) {
				if ("15".equals(day.getText())) {
					day.dispatchEvent(new MouseEvent(day, MouseEvent.MOUSE_PRESSED, 0, 0, 1, 1, 1, false));
				}
			}
			frame.t3.button.doClick();
			frame.t3.popup.buttonTomorrow.doClick();
			// 31 February 2023 goes into deli before jButton3; an exception here would fail the
			// test through invokeAndWait.
			frame.deli.setText("31.02.2023");
			frame.jButton3.doClick();
		});
		assertEquals(f.format(next.getTime()), frame.t2.textfield.getText());
		// Exactly one "changeDate", carrying the same formatted date.
		assertEquals(List.of(f.format(next.getTime())), events);
		assertEquals(f.format(tomorrow.getTime()), frame.t3.textfield.getText());
	}

	@Test
	void enterOnAPartlyTypedDateSendsNoDate() throws Exception {
		List<Object> events = new ArrayList<>();
		SwingUtilities.invokeAndWait(() -> {
			DateInput2 field = frame.t2.textfield;
			field.addPropertyChangeListener("changeDate", e -> events.add(e.getNewValue()));
			// The year is incomplete, so Enter must fire no "changeDate".
			field.setText("12-05-20__");
			field.dispatchEvent(new KeyEvent(field, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_ENTER, '\n'));
		});
		assertEquals(List.of(), events);
	}

	@Test
	void timePickerOpensAtNextQuarterAndWritesTheChoiceBack() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			// 9:50 rounds up to the next quarter hour, 10:00.
			frame.t1.textfield.setText("9:50");
			frame.t1.button.doClick();
			// The open picker is the first element of the menu selection path.
			TimePanel picker = (TimePanel) MenuSelectionManager.defaultManager().getSelectedPath()[0];
			// The picker's visible area is 300 pixels high.
			assertEquals(300, picker.getVisibleRect().height);
			assertEquals("10:00", picker.selectedValue);
			picker.okay.doClick();
		});
		assertEquals("10:00", frame.t1.textfield.getText());
	}
}
