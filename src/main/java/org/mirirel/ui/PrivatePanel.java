package org.mirirel.ui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;

import org.mirirel.irc.dcc.DCCFileItem;
import org.mirirel.irc.dcc.DCCFileReceived;
import org.mirirel.irc.dcc.DCCFileSend;
import org.mirirel.irc.dcc.DCCTransfertListener;

public class PrivatePanel extends AbstractPanel implements ActionListener {
    private JButton sendButton, closeButton, whoisButton, saveButton;
    private String name;
    protected JPanel southPanel;
    protected JPanel centerPanel;
    private boolean isClosable = true;
    Main parent;

    public PrivatePanel(Main parent, String name, boolean isClosable) {
        super(parent, name);
        this.name = name;
        this.parent = parent;
        this.isClosable = isClosable;

        sendButton = new JButton(JChat.getBundleString("jchat.send"));
        sendButton.setFont(JChat.getGlobalFont());

        whoisButton = new JButton("whois");
        whoisButton.setFont(JChat.getGlobalFont());
        whoisButton.addActionListener(
                new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        writeLine("WHOIS " + getName());
                    }
                });

        saveButton = new JButton(new ImageIcon(getClass().getResource("/resources/images/save.gif")));
        saveButton.setFont(JChat.getGlobalFont());
        saveButton.setToolTipText(JChat.getBundleString("jchat.save.conversation"));
        saveButton.addActionListener(
                new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        saveToFile();
                    }
                });

        textField.setFont(JChat.getGlobalFont());

        southPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        if (smileyButtonEnable) southPanel.add(smileyButton);
        southPanel.add(textField);
        southPanel.add(sendButton);

        topPanel.add(clearButton);

        add(topPanel, BorderLayout.NORTH);

        super.closeButton.setEnabled(isClosable);
        if (isClosable) {
            closeButton = new JButton(JChat.getBundleString("jchat.close"));
            closeButton.setFont(JChat.getGlobalFont());
            closeButton.addActionListener(
                    new ActionListener() {
                        public void actionPerformed(ActionEvent e) {
                            removeCurrentTab();
                        }
                    });
            southPanel.add(closeButton);
            southPanel.add(whoisButton);
        }

        southPanel.add(saveButton);

        centerPanel = new JPanel(new BorderLayout());
        new DropTarget(chatArea, new DropListener());
        add(scrollableChatArea, BorderLayout.CENTER);
        add(southPanel, BorderLayout.SOUTH);

        textField.addActionListener(this);
        sendButton.addActionListener(this);
    }

    public PrivatePanel(Main parent, String name) {
        this(parent, name, true);
    }

    public void actionPerformed(ActionEvent e) {
        String line = textField.getText();
        if (!line.equals("")) {
            processMessage(line);
            textField.setText("");
        }
    }

    public void wakeUp() {
        chatArea.fixMe();
        textField.requestFocus();
    }

    public void notifyFileInvitation(final DCCFileItem dccf) {
        this.setText(this.getName() + "(" + DCCFileReceived.getRealIP(dccf.getIp()) + ") is trying to send you : " +
                dccf.getName() + "(" + dccf.getSize() + " kb) ", true, Color.gray);
        JButton acceptButton = new JButton("Accept", new ImageIcon(getClass().getResource("/resources/images/add.gif")));
        acceptButton.setFont(new Font("Verdana", Font.BOLD, 10));
        acceptButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                ((JButton) e.getSource()).setEnabled(false);
                new Thread(new Runnable() {
                    public void run() {
                        DCCFileReceived dccfr = new DCCFileReceived(dccf.getName(), dccf.getIp(), dccf.getPort(), (int) dccf.getSize());
                        dccfr.addDCCTransferListener(new DCCTransfertListener() {
                            public void transfertAcceptedEvent() {
                                setText("Transfert Accepted ", false, Main.navy);
                            }

                            public void transfertStartedEvent(String file, int size) {
                                setText("Transfert Started for file " + file, false, Main.navy);
                            }

                            public void transfertEndedEvent(String file, int size) {
                                setText("Transfert Ended  for file " + file, false, Main.navy);
                                addOpenDirButton();
                            }

                            public void transfertErrorEvent(String file, Exception e) {
                                setText("Transfert Error for file " + file + "\n" + e, false, Color.red);
                            }
                        });
                        try {
                            dccfr.receive();
                        } catch (IOException ioe) {
                            System.err.println("DCCFileReceivedError:" + ioe);
                        }
                    }
                }).start();
            }
        });
        JButton refusedButton = new JButton("Decline", new ImageIcon(getClass().getResource("/resources/images/close.gif")));
        refusedButton.setFont(new Font("Verdana", Font.BOLD, 10));
        refusedButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                ((JButton) e.getSource()).setEnabled(false);
            }
        });
        insertComponent(acceptButton);
        insertComponent(refusedButton);
        chatArea.append(" \n", Color.white, Color.white, false);
    }

    protected void removeCurrentTab() {
        if (isClosable) {
            parent.removeTabItem(this.getName());
            parent.removeFromPrivateList(this.getName());
            close();
        }
    }

    final void addOpenDirButton() {
        String path = DCCFileReceived.DCC_DOWNLOAD_DIR;
        JButton result = new JButton("Open directory");
        result.setActionCommand(path);
        result.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                JChat.launchFile(((JButton) e.getSource()).getActionCommand());
            }
        });
        insertComponent(result);
    }

    public void insertComponent(Component c) {
        chatArea.setEditable(true);
        chatArea.setCaretPosition(chatArea.getDocument().getLength());
        chatArea.insertComponent(c);
        chatArea.setEditable(false);
    }

    public void sendFile(File f) {
        DCCFileSend dccfile = new DCCFileSend(f);
        dccfile.addDCCTransferListener(new DCCTransfertListener() {
            public void transfertAcceptedEvent() {
                setText("DCC invitation accepted", false, Main.navy);
            }

            public void transfertStartedEvent(String file, int size) {
                setText("Transfert Started for file " + file, false, Main.navy);
            }

            public void transfertEndedEvent(String file, int size) {
                setText("Transfert Ended  for file " + file, false, Main.navy);
            }

            public void transfertErrorEvent(String file, Exception e) {
                setText("TransfertError for file " +
                        file + "\n" + e, false, Color.red);
            }
        });
        try {
            parent.writeLine("PRIVMSG " + this.getName() + " :\u0001DCC SEND " + dccfile.send() + "\u0001");
            setText("DCC invitation sended for file :" + f.getName(), false, Main.navy);
        } catch (Exception ex) {
            setText("DCC invitation could not be sent for file :" + f.getName(), false, Color.black);
        }
    }

    private class DropListener implements DropTargetListener {
        public void dragEnter(DropTargetDragEvent e) {
        }

        public void dragExit(DropTargetEvent e) {
        }

        public void dragOver(DropTargetDragEvent e) {
        }

        public void dropActionChanged(DropTargetDragEvent e) {
        }

        public void drop(DropTargetDropEvent event) {
            try {
                Transferable t = event.getTransferable();
                if (t.isDataFlavorSupported(DataFlavor.javaFileListFlavor)) {
                    event.acceptDrop(DnDConstants.ACTION_COPY);
                    List filelist = (List) t.getTransferData(DataFlavor.javaFileListFlavor);
                    event.getDropTargetContext().dropComplete(true);
                    if (filelist.size() > 0) {
                        File file = (File) filelist.get(0);
                        if (file.isFile()) sendFile(file);
                    }
                } else event.rejectDrop();
            } catch (IOException e) {
                event.rejectDrop();
            } catch (UnsupportedFlavorException e) {
                event.rejectDrop();
            }
        }
    }
}
